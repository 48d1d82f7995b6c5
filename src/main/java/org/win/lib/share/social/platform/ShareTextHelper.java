package org.win.lib.share.social.platform;

import android.content.Context;

public class ShareTextHelper {

	/** "Made with <app label>" and the app's store link. */
	public static String getText(Context context) {
		String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		return "Made with " + label + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}
}
