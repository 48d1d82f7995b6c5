package com.elmevia.collagemaker.snapgrid.activity.singlepager.view;

import android.graphics.Bitmap;

/**
 * Told when the picture view has applied a change.
 */
public interface ResultListener {

    void onSuccess(Bitmap bitmap);

    void onError(String message);
}
