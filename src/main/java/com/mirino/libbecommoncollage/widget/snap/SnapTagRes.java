package com.mirino.libbecommoncollage.widget.snap;

import android.graphics.Bitmap;

import org.win.lib.resource.SquareResource;

/**
 * A tag frame for snap texts: an image with the text placed textTop pixels below its top edge.
 * "framenone" has no image.
 */
public class SnapTagRes extends SquareResource {
    private Bitmap tagBitmap;
    private int textTop;
    private int imageWidth;
    private int imageHeight;

    public Bitmap getTagBitmap() {
        return tagBitmap;
    }

    public void setTagBitmap(Bitmap tagBitmap) {
        this.tagBitmap = tagBitmap;
    }

    public int getTextTop() {
        return textTop;
    }

    public void setTextTop(int textTop) {
        this.textTop = textTop;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
}
