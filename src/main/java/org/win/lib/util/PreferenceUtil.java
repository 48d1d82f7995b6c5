/*
 * Reads and writes string preferences through PreferencesUtil, so get returns null for a key that
 * was never written.
 */
package org.win.lib.util;

import android.content.Context;

public class PreferenceUtil {

	public static String get(Context context, String name, String key) {
		return PreferencesUtil.getString(context, name, key);
	}

	public static void put(Context context, String name, String key, String value) {
		PreferencesUtil.putString(context, name, key, value);
	}
}
