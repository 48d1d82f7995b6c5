package org.win.lib.resource;

import android.graphics.Bitmap;

public interface OnIconLoadListener {
	void onIconLoaded(Bitmap bitmap);
}
