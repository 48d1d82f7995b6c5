package com.elmevia.collagemaker.snapgrid.ads;

import com.elmevia.collagemaker.snapgrid.application.CollageMakerApplication;
import com.elmevia.collagemaker.snapgrid.application.RemoteConfigManager;

import java.lang.reflect.Field;

/**
 * The app as each test boots it anew in the same process: the remote config singleton of the
 * previous app is let go of first.
 */
public class MainProcessApp extends CollageMakerApplication {
    @Override
    public void onCreate() {
        try {
            Field instance = RemoteConfigManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Sets every ad stand-in's fill switch. */
    public static void fillAll(boolean fill) {
        com.google.android.gms.ads.InterstitialAd.fill = fill;
        com.google.android.gms.ads.AdView.fill = fill;
        com.facebook.ads.InterstitialAd.fill = fill;
        io.presage.interstitial.PresageInterstitial.fill = fill;
        io.presage.interstitial.optinvideo.PresageOptinVideo.fill = fill;
        com.mopub.mobileads.MoPubInterstitial.fill = fill;
        com.ironsource.mediationsdk.IronSource.fill = fill;
        com.inmobi.ads.InMobiInterstitial.fill = fill;
        com.aiming.mdt.interactive.InteractiveAd.fill = fill;
        com.frecorp.j.fill = fill;
    }
}
