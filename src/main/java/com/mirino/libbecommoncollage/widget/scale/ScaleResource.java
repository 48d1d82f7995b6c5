package com.mirino.libbecommoncollage.widget.scale;

import org.win.lib.resource.SquareResource;

/**
 * An aspect ratio of the collage: scale is height over width.
 */
public class ScaleResource extends SquareResource {
    private float scale = 1.0f;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
