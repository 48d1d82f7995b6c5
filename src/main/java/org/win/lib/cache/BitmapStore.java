package org.win.lib.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Bitmaps kept under a key. The store holds its own copy, so the caller may recycle what it
 * passed in.
 */
public class BitmapStore {

	private static final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized void save(String key, Bitmap bitmap) {
		remove(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmaps.put(key, bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}

	public static synchronized void remove(String key) {
		Bitmap old = bitmaps.remove(key);
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}
}
