package org.ixrotor.swipe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.ixrotor.swipe.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts events a day per key against the day maximum of AppConfig.
 */
public class FrequencyLimiter {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("swipe_frequency", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static int countToday(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        if (!today().equals(prefs.getString(key + "_day", ""))) {
            return 0;
        }
        return prefs.getInt(key + "_count", 0);
    }

    public static void recordShow(Context context, String key) {
        int count = countToday(context, key) + 1;
        prefs(context).edit().putString(key + "_day", today()).putInt(key + "_count", count).apply();
    }

    public static boolean isLimitReached(Context context, String key) {
        int max = AppConfig.getInstance().getDayMax(context, key);
        return max >= 0 && countToday(context, key) >= max;
    }
}
