package org.win.lib.share.social.platform;

import android.content.Context;
import android.net.Uri;

import org.win.lib.constant.SharePackages;

public class InstagramShare {

	/** withText adds the app's share text as the caption. */
	public static void share(Context context, Uri uri, boolean withText) {
		AppShare.shareTo(context, SharePackages.instagram, uri, withText ? ShareTextHelper.getText(context) : null, null);
	}
}
