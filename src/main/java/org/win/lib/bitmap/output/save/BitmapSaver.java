/*
 * saveBitmap forwards unchanged to io.save BitmapSaver.save; an OnBitmapSaveListener is an
 * OnSaveListener, so it passes straight through.
 */
package org.win.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;

import org.win.lib.bitmap.io.save.SaveDir;

public class BitmapSaver {

	public static void saveBitmap(Context context, Bitmap bitmap, SaveDir dir, Bitmap.CompressFormat format,
			OnBitmapSaveListener listener) {
		org.win.lib.bitmap.io.save.BitmapSaver.save(context, bitmap, dir, format, listener);
	}
}
