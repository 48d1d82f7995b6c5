package com.elmevia.collagemaker.snapgrid.activity.singlepager.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Place of the editor's edit bar; the single-photo editor only holds and clears a reference to it.
 */
public class SquareEditBarView extends FrameLayout {

    public SquareEditBarView(Context context) {
        super(context);
    }
}
