/*
 * Maps each selectable blend mode to the Porter-Duff mode BlendImageView applies when compositing
 * the photo layer; NORMAL's SRC_OVER is never set there, since NORMAL leaves the default drawing
 * in place.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.blend;

import android.graphics.PorterDuff;

/**
 * How the blended photo mixes with the picture under it.
 */
public class BlendModes {

    public enum BlendMode {
        NORMAL(PorterDuff.Mode.SRC_OVER),
        MULTIPLY(PorterDuff.Mode.MULTIPLY),
        SCREEN(PorterDuff.Mode.SCREEN),
        OVERLAY(PorterDuff.Mode.OVERLAY),
        DARKEN(PorterDuff.Mode.DARKEN),
        LIGHTEN(PorterDuff.Mode.LIGHTEN),
        ADD(PorterDuff.Mode.ADD);

        private final PorterDuff.Mode mode;

        BlendMode(PorterDuff.Mode mode) {
            this.mode = mode;
        }

        public PorterDuff.Mode getPorterDuffMode() {
            return mode;
        }
    }
}
