package org.win.lib.share.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Sends an image (and text) with ACTION_SEND: straight to the given app when it is installed,
 * else through the chooser.
 */
public class AppShare {

	public static void share(Context context, Uri uri) {
		shareTo(context, null, uri, null, null);
	}

	public static void shareTo(Context context, String packageName, Uri uri) {
		shareTo(context, packageName, uri, null, null);
	}

	public static void shareTo(Context context, String packageName, Uri uri, String text, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(uri != null ? "image/*" : "text/plain");
		if (uri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (packageName != null && isInstalled(context, packageName)) {
			intent.setPackage(packageName);
		} else {
			intent = Intent.createChooser(intent, title);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
