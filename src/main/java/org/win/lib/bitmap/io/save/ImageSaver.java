/*
 * Adapts BitmapSaver.save to SaveCallback: onSaveDone becomes onSaved and onSaveFailed becomes
 * onFailed, with the same arguments on the main thread.
 */
package org.win.lib.bitmap.io.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ImageSaver {

	public static void save(Context context, Bitmap bitmap, SaveDir dir, Bitmap.CompressFormat format,
			final SaveCallback callback) {
		BitmapSaver.save(context, bitmap, dir, format, new OnSaveListener() {
			public void onSaveDone(String path, Uri uri) {
				callback.onSaved(path, uri);
			}

			public void onSaveFailed(Exception e) {
				callback.onFailed(e);
			}
		});
	}
}
