/*
 * ImageSaver reports through this: the OnSaveListener calls, renamed.
 */
package org.win.lib.bitmap.io.save;

import android.net.Uri;

public interface SaveCallback {
	void onSaved(String path, Uri uri);

	void onFailed(Exception e);
}
