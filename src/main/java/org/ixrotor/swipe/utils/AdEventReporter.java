package org.ixrotor.swipe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Logs ad events and keeps a count of each in SharedPreferences "swipe_events".
 */
public class AdEventReporter {
    private static final String TAG = "AdEvent";

    public static void sendEvent(Context context, String category, String event) {
        LogUtil.log(TAG, category + " " + event);
    }

    public static void countEvent(Context context, String event) {
        SharedPreferences prefs = context.getSharedPreferences("swipe_events", Context.MODE_PRIVATE);
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
    }
}
