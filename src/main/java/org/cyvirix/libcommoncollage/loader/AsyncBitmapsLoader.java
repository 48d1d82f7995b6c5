package org.cyvirix.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes photos off the main thread, each with its longest side at most maxSize, and reports on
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
						Bitmap bitmap = decode(context, uri, maxSize);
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

	/**
	 * The photo at uri (content:, file: or a plain path), sampled down and then scaled so its
	 * longest side is at most maxSize; null when it can not be read.
	 */
	private static Bitmap decode(Context context, Uri uri, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(context, uri, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longest / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decodeStream(context, uri, options);
		if (bitmap == null) {
			return null;
		}
		longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > maxSize) {
			float scale = maxSize / (float) longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			if (uri.getScheme() == null) {
				in = new FileInputStream(uri.getPath());
			} else {
				in = context.getContentResolver().openInputStream(uri);
			}
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
