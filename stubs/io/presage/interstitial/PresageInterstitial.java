// Stand-in for the Presage (Ogury) SDK (PresageInterstitial): reports on the main looper, shows nothing.
package io.presage.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;

public class PresageInterstitial {
    /** False makes every load report "not available". */
    public static boolean fill = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig config;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Activity activity, AdConfig config) {
        this.config = config;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (callback == null) {
                    return;
                }
                if (fill) {
                    callback.onAdAvailable();
                    callback.onAdLoaded();
                } else {
                    callback.onAdNotAvailable();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Displayed and closed are posted together at once, where the real SDK reports closed only
        // when the user dismisses the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDisplayed();
                    callback.onAdClosed();
                }
            }
        });
    }
}
