/*
 * Static wrapper around one Presage opt-in video ad. loadAd builds and loads a new ad for the next
 * ad unit, records when it finishes loading, and forwards its events to a single BasicAdListener.
 * showAd uses the ad that loadAd created, so loadAd must run first. Each load replaces both the ad
 * and the listener.
 */
package com.elmevia.collagemaker.snapgrid.activity.ads;

import android.app.Activity;
import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.network.models.RewardItem;
import io.presage.interstitial.optinvideo.PresageOptinVideo;
import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import com.ads.adapter.BasicAdListener;

public class OptinVideoAd {

    /**
     * Replaced on every loadAd; the forwarded callbacks always report to the most recent listener.
     */
    static BasicAdListener callback;
    private static PresageOptinVideo optinVideo;
    /**
     * False from the start of a load until onAdLoaded fires, and false again once showAd has run.
     */
    private static boolean adLoaded;
    private static int adIndex;

    // Rotates through the ad units on each call
    private static String nextAdUnitId() {
        String adUnitId = "YOUR_PRESAGE_AD_UNIT_ID_1";
        // The counter is incremented before the switch: the first call gives 1 and unit 1, and the
        // second gives 2 and unit 2.
        adIndex++;
        switch (adIndex) {
            case 1:
                adUnitId = "YOUR_PRESAGE_AD_UNIT_ID_1";
                break;
            case 2:
                adUnitId = "YOUR_PRESAGE_AD_UNIT_ID_2";
                break;
            case 3:
                adUnitId = "YOUR_PRESAGE_AD_UNIT_ID_3";
            default:
                adIndex = 0;
                break;
        }
        return adUnitId;

    }

    public static void loadAd(Activity activity, BasicAdListener cb) {
        // Reset first, so an ad from an earlier load is not reported as ready while the new one
        // loads.
        adLoaded = false;
        callback = cb;
        AdConfig config = new AdConfig(nextAdUnitId());
        optinVideo = new PresageOptinVideo(activity, config);
        optinVideo.setOptinVideoCallback(new PresageOptinVideoCallback() {
            @Override
            public void onAdAvailable() {
            }

            @Override
            public void onAdNotAvailable() {
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            // Maps the Presage events onto BasicAdListener: not loaded becomes onAdUnavailable,
            // displayed becomes onAdShown, and an error becomes onAdFailed with its code.
            @Override
            public void onAdNotLoaded() {
                callback.onAdUnavailable();
            }

            @Override
            public void onAdDisplayed() {
                callback.onAdShown();
            }

            @Override
            public void onAdError(int error) {
                callback.onAdFailed(error);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdRewarded(RewardItem rewardItem) {
            }
        });
        optinVideo.load();
    }

    public static boolean isAdLoaded() {
        return adLoaded;
    }


    /**
     * Throws if loadAd never ran, since optinVideo is then null; LaunchAdManager checks isAdLoaded
     * and wraps the call in a try. Afterwards, isAdLoaded returns false until another load
     * completes.
     */
    public static void showAd(Context context) {
        adLoaded = true;
        optinVideo.show();
        adLoaded = false;
    }
}
