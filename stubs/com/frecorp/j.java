// Stand-in for the Frecorp ad SDK, keeping that SDK's own short names (j: interstitial; a(l) listener,
// a() load, b() show). Reports on the main looper, shows nothing.
package com.frecorp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j implements a_2 {
    /** False makes every load report no fill. */
    public static boolean fill = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private l listener;
    private boolean loaded;

    public j(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(l listener) {
        this.listener = listener;
    }

    public void a() {
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.a(j.this);
                } else {
                    listener.a(j.this, new e_2(1001, "no fill"));
                }
            }
        });
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c(j.this);
                    listener.d(j.this);
                }
            }
        });
    }
}
