// Stand-in for the ironSource SDK (IronSource): one interstitial, reported on the main looper, shows nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    /** False makes every load report no fill. */
    public static boolean fill = true;

    private static InterstitialListener listener;
    private static String appKey;
    private static boolean ready;

    public enum AD_UNIT {
        INTERSTITIAL
    }

    public static void init(Activity activity, String key, AD_UNIT adUnit) {
        appKey = key;
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = fill && appKey != null;
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onInterstitialAdReady();
                } else {
                    listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        if (!ready) {
            return;
        }
        ready = false;
        // Opened, show-succeeded and closed are posted one after another at once, where the real
        // SDK displays the ad and reports closed only when the user dismisses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdOpened();
                    listener.onInterstitialAdShowSucceeded();
                    listener.onInterstitialAdClosed();
                }
            }
        });
    }
}
