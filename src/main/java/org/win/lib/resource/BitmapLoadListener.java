package org.win.lib.resource;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
	void onBitmapLoaded(Bitmap bitmap);
}
