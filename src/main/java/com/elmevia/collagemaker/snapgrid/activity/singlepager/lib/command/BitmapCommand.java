/*
 * Holds the picture before and after an edit, so the history step hands the new bitmap to its
 * callback when run and the old one when cancelled; both should be set before
 * CommandManager.execute runs the step.
 */
package com.elmevia.collagemaker.snapgrid.activity.singlepager.lib.command;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A step that replaced the picture: the bitmap before and after it.
 */
public class BitmapCommand extends CommandStep {

    private Context context;
    private Bitmap oldBitmap;
    private Bitmap newBitmap;

    public BitmapCommand(Context context) {
        this.context = context;
    }

    public void setOldBitmap(Bitmap oldBitmap) {
        this.oldBitmap = oldBitmap;
    }

    public void setNewBitmap(Bitmap newBitmap) {
        this.newBitmap = newBitmap;
    }

    @Override
    public Object getOldValue() {
        return oldBitmap;
    }

    @Override
    public Object getNewValue() {
        return newBitmap;
    }
}
