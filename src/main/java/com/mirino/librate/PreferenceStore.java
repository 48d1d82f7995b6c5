package com.mirino.librate;

import android.content.Context;

import org.win.lib.util.PreferencesUtil;

/**
 * String values kept in named SharedPreferences files; a missing value reads as null.
 */
public class PreferenceStore {

    public static String getString(Context context, String prefName, String key) {
        return PreferencesUtil.getString(context, prefName, key);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        PreferencesUtil.putString(context, prefName, key, value);
    }
}
