package org.win.lib.resource;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
	void onBitmapLoaded(Bitmap bitmap);
}
