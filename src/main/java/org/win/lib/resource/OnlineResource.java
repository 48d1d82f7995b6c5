package org.win.lib.resource;

import android.content.Context;

import java.io.File;

/**
 * A resource fetched on demand; its image file lands in the app's files dir.
 */
public class OnlineResource extends SquareResource {

	public boolean isDownloaded(Context context) {
		return getImageFileName() != null && new File(context.getFilesDir(), getImageFileName()).exists();
	}
}
