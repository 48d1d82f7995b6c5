package org.win.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.win.lib.bitmap.async.LoadCallback;

public class BitmapLoader {

	/**
	 * Decodes as BitmapDecoder.decode does, off the main thread, and hands the bitmap (null on
	 * failure) to the callback on the main thread.
	 */
	public static void loadBitmap(Context context, final Uri uri, final int width, final LoadCallback callback) {
		final Context appContext = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = BitmapDecoder.decode(appContext, uri, width);
				handler.post(new Runnable() {
					public void run() {
						callback.onLoaded(bitmap);
					}
				});
			}
		}).start();
	}
}
