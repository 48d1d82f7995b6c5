package com.elmevia.collagemaker.snapgrid.activity.singlepager.ad.manager;

import org.ixrotor.swipe.core.ad.SwipeManager;

/**
 * Ads of the single-photo editor: makes sure the swipe interstitial units exist.
 */
public class AdManager {
    public static void init() {
        SwipeManager.init();
    }
}
