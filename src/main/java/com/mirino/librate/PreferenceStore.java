package com.mirino.librate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in named SharedPreferences files.
 */
public class PreferenceStore {

    /**
     * A missing value reads as null.
     */
    public static String getString(Context context, String prefName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }
}
