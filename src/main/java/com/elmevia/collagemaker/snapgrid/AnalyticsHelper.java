/*
 * Writes each named event to logcat under the Analytics tag, then reports the same name to Umeng's
 * MobclickAgent.
 */
package com.elmevia.collagemaker.snapgrid;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Logs one named app event.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
        MobclickAgent.onEvent(context, event);
    }
}
