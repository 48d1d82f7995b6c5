package org.ixrotor.swipe.ads.interstitial;

import android.content.Context;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.core.ad.SwipeManager;

/**
 * Sets up the swipe interstitial units for a screen.
 */
public class InterstitialInit {
    public static void init(Context context) {
        if (AppConfig.getInstance().getContext() == null) {
            AppConfig.getInstance().init(context);
        }
        SwipeManager.init();
    }
}
