// Stand-in for the Presage (Ogury) SDK (PresageOptinVideo): reports on the main looper, shows nothing.
package io.presage.interstitial.optinvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;

public class PresageOptinVideo {
    /** False makes every load report "not available". */
    public static boolean fill = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig config;
    private PresageOptinVideoCallback callback;
    private boolean loaded;

    public PresageOptinVideo(Activity activity, AdConfig config) {
        this.config = config;
    }

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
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

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Every show is rewarded at once with a fixed item, where the real SDK grants a reward
        // only once the video has been watched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDisplayed();
                    callback.onAdRewarded(new RewardItem("reward", "1"));
                    callback.onAdClosed();
                }
            }
        });
    }
}
