package com.mirino.libbecommoncollage.activity;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

/**
 * A collage editor as its host's top bar sees it: it hands out the finished collage and tells
 * whether it is busy with one of its own panels.
 */
public abstract class BaseCollageFragment extends Fragment {

    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public abstract void getResultBitmap(OnBitmapReadyListener listener);

    public abstract boolean isActive();
}
