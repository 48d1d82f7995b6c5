/*
 * Process-wide holder for launch interstitials from several ad networks. The start page calls
 * loadAds to request them, and the home screen later calls init or showAd to display whichever ad
 * is ready. The AdMob and Facebook ads live in fields of the single instance, while the opt-in
 * video state lives in OptinVideoAd's static fields, so both callers reach the same ads. The
 * listeners only record events to Umeng under "SpLaunchAD"; nothing here navigates when an ad
 * closes.
 */
package com.elmevia.collagemaker.snapgrid.activity.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elmevia.collagemaker.snapgrid.UmengHelper;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;

import org.ixrotor.swipe.core.ad.SwipeManager;

import com.ads.adapter.BasicAdListener;

public class LaunchAdManager {
    private static String TAG = "SpLaunchAD";
    private static LaunchAdManager instance;
    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd facebookAd;

    private LaunchAdManager() {
    }

    /**
     * Creates the single instance lazily on first use; later calls return that same object with
     * the ads it loaded.
     */
    public static LaunchAdManager getInstance() {
        if (instance == null)
            instance = new LaunchAdManager();
        return instance;
    }

    /**
     * Loads in this order: Facebook, the swipe module, the opt-in video, then AdMob. One try block
     * covers all four, so an exception logs "Exception"/"Load" and skips every load after the one
     * that threw.
     */
    public void loadAds(final Activity activity) {
        try {
            loadFacebookAd(activity);
            // init comes before load.
            SwipeManager.init();
            SwipeManager.load(activity);
            OptinVideoAd.loadAd(activity, new BasicAdListener() {
                @Override
                public void onAdShown() {
                    UmengHelper.logUmengEvent(activity,
                            TAG, "TCash", "adshow");
                }

                @Override
                public void onAdFailed(int errorCode) {
                    UmengHelper.logUmengEvent(activity,
                            TAG, "TCash", "onError");
                }

                @Override
                public void onAdUnavailable() {
                    UmengHelper.logUmengEvent(activity,
                            TAG, "TCash", "notAvaiable");
                }
            });
            loadAdmobAd(activity);
        } catch (Exception e) {
            UmengHelper.logUmengEvent(activity, TAG,
                    "Exception", "Load");
        }
    }

    /**
     * Called by the home screen: shows the launch ad that the start page loaded.
     */
    public void init(Context context) {
        showAd(context);
    }

    /**
     * Shows at most one ad, in priority order: the opt-in video, then Facebook, then AdMob. If
     * none is loaded, nothing is shown.
     */
    public void showAd(final Context context) {
        try {
            if (OptinVideoAd.isAdLoaded())
                OptinVideoAd.showAd(context);
            else if (facebookAd != null && facebookAd.isAdLoaded()) {
                // The Facebook show is posted to the main thread 200 ms later, so it runs after
                // showAd returns and reads facebookAd from the field at that moment.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        facebookAd.show();
                    }
                }, 200);
            } else if (admobAd != null && admobAd.isLoaded()) {
                admobAd.show();
            }
        } catch (Exception e) {
            // Failures are recorded to Umeng rather than rethrown, so the caller carries on with
            // no ad shown.
            UmengHelper.logUmengEvent(context,
                    TAG, "Exception", "show");
        }
    }

    /**
     * Each call builds a new AdMob interstitial and replaces the previous one. The listener is
     * attached before loadAd so that load results are logged.
     */
    private void loadAdmobAd(final Context context) {
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(AdConfig2.launchInterstitialId);
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                UmengHelper.logUmengEvent(
                        context, TAG, "Admob",
                        "adclose");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                UmengHelper.logUmengEvent(
                        context, TAG, "Admob",
                        "error");
            }

            @Override
            public void onAdLeftApplication() {
                UmengHelper.logUmengEvent(
                        context, TAG, "Admob",
                        "leftApplication");
            }

            @Override
            public void onAdOpened() {
                UmengHelper.logUmengEvent(
                        context, TAG, "Admob", "adOpen");
            }

            @Override
            public void onAdLoaded() {
                UmengHelper.logUmengEvent(context,
                        TAG, "Admob", "adLoad");
            }

            @Override
            public void onAdClicked() {
                UmengHelper.logUmengEvent(context,
                        TAG, "Admob", "adClick");
            }

            @Override
            public void onAdImpression() {
                UmengHelper.logUmengEvent(context,
                        TAG, "Admob", "adShow");
            }
        });
        admobAd.loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Uses the Facebook placement id from AdConfig2 and attaches the logging listener before
     * loadAd, so the loaded or error event is recorded.
     */
    private void loadFacebookAd(final Context context) {
        facebookAd = new com.facebook.ads.InterstitialAd(context, AdConfig2.launchFacebookPlacementId);
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("LaunchAD", "on loaded");
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "click");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "error");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "adShow");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "adDismiss");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                UmengHelper.logUmengEvent(context,
                        TAG, "Facebook", "logImpress");
            }
        });
        facebookAd.loadAd();
    }
}
