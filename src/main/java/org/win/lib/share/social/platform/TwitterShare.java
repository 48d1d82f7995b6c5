package org.win.lib.share.social.platform;

import android.content.Context;
import android.net.Uri;

public class TwitterShare {

	/** title heads the chooser shown when the app is missing. */
	public static void share(Context context, String packageName, String title, String text, Uri uri) {
		AppShare.shareTo(context, packageName, uri, text, title);
	}
}
