package org.ixrotor.swipe.ads.interstitial;

import android.content.Context;

import org.ixrotor.swipe.core.ad.SwipeManager;

/**
 * Loads the swipe interstitial units ahead of the moment they may show.
 */
public class InterstitialPreloader {
    public static void prepare() {
        SwipeManager.init();
    }

    public static void prepare(Context context) {
        SwipeManager.attach(context);
    }
}
