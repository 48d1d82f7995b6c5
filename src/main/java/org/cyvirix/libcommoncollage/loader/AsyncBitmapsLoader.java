package org.cyvirix.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.win.lib.bitmap.BitmapDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes photos off the main thread, upright and with the longest side at most maxSize, and reports on
 * the main thread: onReady before the work, then onBitmapsLoaded with the photos that could be
 * read, or onLoadFailed when the decoding broke down.
 */
public class AsyncBitmapsLoader {

	public interface OnBitmapsLoadListener {
		void onReady();

		void onBitmapsLoaded(List<Bitmap> bitmaps);

		void onLoadFailed();
	}

	public static void loadBitmaps(final Context context, final List<Uri> uris, final int maxSize, final OnBitmapsLoadListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		listener.onReady();
		new Thread(new Runnable() {
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				try {
					for (Uri uri : uris) {
						Bitmap bitmap = BitmapDecoder.decodeWithin(context, uri, maxSize);
						if (bitmap != null) {
							bitmaps.add(bitmap);
						}
					}
				} catch (OutOfMemoryError e) {
					for (Bitmap bitmap : bitmaps) {
						bitmap.recycle();
					}
					handler.post(new Runnable() {
						public void run() {
							listener.onLoadFailed();
						}
					});
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						listener.onBitmapsLoaded(bitmaps);
					}
				});
			}
		}).start();
	}
}
