package org.win.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource whose image is decoded off the main thread and handed over on it.
 */
public class ImageResource extends SquareResource implements ResourceLoader {

	public interface OnImageLoadListener {
		void onImageLoaded(Bitmap bitmap);

		void onLoadFailed();
	}

	public void loadImage(Context context, final OnImageLoadListener listener) {
		if (context != null) {
			setContext(context);
		}
		async(new Runnable() {
			public void run() {
				final Bitmap bmp = loadBitmap();
				post(new Runnable() {
					public void run() {
						if (bmp == null) {
							listener.onLoadFailed();
						} else {
							listener.onImageLoaded(bmp);
						}
					}
				});
			}
		});
	}

	@Override
	public void loadBitmap(Context context, final ResourceLoader.BitmapLoadListener listener) {
		loadImage(context, new OnImageLoadListener() {
			public void onImageLoaded(Bitmap bitmap) {
				listener.onLoaded(bitmap);
			}

			public void onLoadFailed() {
				listener.onFailed();
			}
		});
	}
}
