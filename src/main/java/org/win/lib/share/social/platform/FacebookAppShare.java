package org.win.lib.share.social.platform;

import android.content.Context;
import android.net.Uri;

import org.win.lib.constant.SharePackages;

public class FacebookAppShare {

	public static void share(Context context, Uri uri) {
		AppShare.shareTo(context, SharePackages.facebook, uri);
	}
}
