package com.elmevia.collagemaker.snapgrid.activity.singlepager.collage.adjust;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Place of the template adjust bar; the single-photo editor only holds and clears a reference to it.
 */
public class ViewTemplateAdjust extends FrameLayout {

    public ViewTemplateAdjust(Context context) {
        super(context);
    }
}
