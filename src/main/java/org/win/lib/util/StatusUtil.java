package org.win.lib.util;

import android.content.Context;

/**
 * Status flags, kept as strings in the "status" preferences.
 */
public class StatusUtil {

	public static void save(Context context, String key, String value) {
		PreferencesUtil.putString(context, "status", key, value);
	}
}
