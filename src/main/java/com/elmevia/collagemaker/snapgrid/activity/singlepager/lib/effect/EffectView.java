package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an effect preview of the picture.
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

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        setImageDrawable(null);
    }
}
