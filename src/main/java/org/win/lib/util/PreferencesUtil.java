package org.win.lib.util;

import android.content.Context;

/**
 * String values kept in a named SharedPreferences file.
 */
public class PreferencesUtil {

	/** The stored value, or null when the key was never written. */
	public static String getString(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
