/*
 * Wraps the key and value in a one-entry map, logs them under the Umeng tag, and sends the event
 * to MobclickAgent with that map as its attributes.
 */
package com.elmevia.collagemaker.snapgrid;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an event with one key/value attribute through Umeng.
 */
public class UmengHelper {
    private static final String TAG = "Umeng";

    public static void logUmengEvent(Context context, String event, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        Log.i(TAG, event + " " + key + "=" + value);
        MobclickAgent.onEvent(context, event, map);
    }
}
