// Stand-in for the AdTiming SDK (InteractiveAd): reports on the main looper, shows nothing.
package com.aiming.mdt.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InteractiveAd {
    /** False makes every load report no fill. */
    public static boolean fill = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InteractiveAdListener listener;
    private boolean ready;

    public InteractiveAd(Context context, String placementId, InteractiveAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ready = fill;
                if (fill) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed("no fill");
                }
            }
        });
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
