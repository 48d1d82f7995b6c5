/*
 * Persists the time and app version of first use as strings in the "AppInfo" preferences, and
 * reads them back.
 */
package com.elmevia.collagemaker.snapgrid.application;

import android.content.Context;

import org.win.lib.util.PreferencesUtil;

public class AppInfoPrefs {
	private static String prefsName = "AppInfo";
	
	public static void setFirstUseTime(Context context, long time) {
		PreferencesUtil.putString(context, prefsName, "firstUseTime", String.valueOf(time));
	}
	
	/**
	 * Returns 0 when the value is absent or does not parse as a long. Callers can therefore treat
	 * 0 as "not recorded yet".
	 */
	public static long getFirstUseTime(Context context) {
		long value = 0;
		String str = PreferencesUtil.getString(context, prefsName, "firstUseTime");
		
		if (str != null) {
			try {
				value = Long.parseLong(str);
			} catch (Exception e) {
				value = 0;
			}
		}
		
		return value;
	}
	
	/**
	 * The version string is stored exactly as given.
	 */
	public static void setFirstVersion(Context context, String version) {
		PreferencesUtil.putString(context, prefsName, "firstVersion", version);
	}
	
	public static String getFirstVersion(Context context) {
		return PreferencesUtil.getString(context, prefsName, "firstVersion");
	}

}
