/*
 * For each save, BitmapSaver.save calls one of these on the main thread.
 */
package org.win.lib.bitmap.io.save;

import android.net.Uri;

public interface OnSaveListener {
	void onSaveDone(String path, Uri uri);

	void onSaveFailed(Exception e);
}
