/*
 * Keeps a once-a-day answer from an ip service in private SharedPreferences. fetchIpIfDue compares
 * the last successful fetch time with a one-day interval and, when due, downloads JSON on a new
 * thread and stores ip, country and an ok flag. isCloakOkEnabled reads that flag back and is false
 * until the first successful fetch.
 */
package com.elmevia.collagemaker.snapgrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elmevia.collagemaker.snapgrid.material.background.BackgroundFetcher;

import org.json.JSONObject;

/**
 * Asks the ip service at most once a day which country the device is in, and keeps the answer.
 * The service's scheme://host[:port] comes from the material_server setting.
 */
public class CloakTracker {
    private static final String TAG = "CloakTracker";
    private static final String IP_URL = "http://ip.service.example/ip";
    private static final String PREFS = "cloak_tracker";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long INTERVAL = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isCloakOkEnabled(Context context) {
        return prefs(context).getBoolean("ok", false);
    }

    public static void fetchIpIfDue(Context context) {
        // The background thread keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        long last = prefs(appContext).getLong("last_fetch", 0);
        // last_fetch is written only after a successful download, so after a failure the next call
        // tries again instead of waiting a day.
        if (System.currentTimeMillis() - last < INTERVAL) {
            return;
        }
        // Replaces the scheme and host (and any port) of IP_URL with the configured setting and
        // keeps the /ip path; replaceFirst reads $ and \ in the setting as replacement syntax.
        final String url = IP_URL.replaceFirst("^[a-z]+://[^/]+", appContext.getString(R.string.material_server));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // optInt and optString tolerate missing fields: a missing ip or country is
                    // stored as an empty string, and ok is true only when the field reads as 1.
                    JSONObject answer = new JSONObject(BackgroundFetcher.download(url));
                    prefs(appContext).edit()
                            .putLong("last_fetch", System.currentTimeMillis())
                            .putString("ip", answer.optString("ip"))
                            .putString("country", answer.optString("country"))
                            .putBoolean("ok", answer.optInt("ok") == 1)
                            .apply();
                } catch (Exception e) {
                    // Any failure, network or JSON, leaves every stored value and the fetch time
                    // unchanged.
                    Log.w(TAG, "ip fetch failed: " + e);
                }
            }
        }).start();
    }
}
