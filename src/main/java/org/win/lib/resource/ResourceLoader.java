package org.win.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource that loads its image asynchronously.
 */
public interface ResourceLoader {

	interface BitmapLoadListener {
		void onLoaded(Bitmap bitmap);

		void onFailed();
	}

	void loadBitmap(Context context, BitmapLoadListener listener);
}
