package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.effect;

import android.content.Context;
import android.widget.ImageView;

/**
 * An effect preview of the picture; no screen here places one. Its ScaleMode names the background
 * scale modes of the single-photo editor.
 */
public class EffectView extends ImageView {

    /**
     * How the picture sits on its square: as loaded, fitted, filling it, or fitted and aligned to
     * the left/top or the right/bottom.
     */
    public enum ScaleMode {
        ORIGINAL, FIT, FULL, LEFT, RIGHT
    }

    public EffectView(Context context) {
        super(context);
    }

    public void release() {
        setImageDrawable(null);
    }
}
