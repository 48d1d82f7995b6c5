package org.win.lib.share.social.platform;

import android.content.Context;
import android.net.Uri;

public class FacebookShare {

	public static void share(Context context, Uri uri) {
		FacebookAppShare.share(context, uri);
	}
}
