/*
 * BitmapLoader.loadBitmap hands its bitmap here, null on failure, on the main thread.
 */
package org.win.lib.bitmap.async;

import android.graphics.Bitmap;

public interface LoadCallback {
	void onLoaded(Bitmap bitmap);
}
