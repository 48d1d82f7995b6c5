/*
 * Robolectric tests of start-up ad behaviour, each run on a freshly booted MainProcessApp. They
 * cover the defaults set at start and their restart by a broadcast, the cloak IP answer fetched
 * from the local server, the launch ad loaded on the start page and shown on home, and the
 * interstitial manager's load, single show and no-fill reporting. Results are read from static
 * flags and getters, or from messages logged under a fixed tag. Tests that turn off fill switches
 * rely on fill() to turn them back on afterwards.
 */
package com.elmevia.collagemaker.snapgrid.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ads.adapter.InterstitialAdManager;
import com.ads.adapter.InterstitialListener2;
import com.elmevia.collagemaker.snapgrid.CloakTracker;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.StartPageActivity;
import com.elmevia.collagemaker.snapgrid.activity.ads.OptinVideoAd;

import org.ixrotor.swipe.AppConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainProcessApp clears the remote config singleton at each boot, so values one test sets do not
 * carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApp.class)
public class AppStartAdsTest {
    /**
     * Collects listener callbacks as space-separated words in call order, for the interstitial
     * test.
     */
    private final StringBuilder events = new StringBuilder();

    /**
     * The fill switches are static fields, so they are set back to true after every test, whatever
     * a test turned off.
     */
    @After
    public void fill() {
        MainProcessApp.fillAll(true);
    }

    /**
     * Runs queued main-looper tasks without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message logged under that tag, one per line, so contains() searches the whole
     * log of the current test.
     */
    private static String umengLog() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    @Test
    public void appStartAppliesRemoteDefaultsAndTheBroadcastRestartsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Lets the application's start-up posts run before its values are read.
        idle();
        assertEquals("1", AdConfig2.getBackPriority(app));
        assertEquals(30, AdConfig2.getRatePicsJoinButton(app));
        assertEquals(3, AppConfig.getInstance().getPriority(app, "frecorp"));
        assertEquals(13, AppConfig.getInstance().getPriority(app, "ironsource"));
        assertEquals(5, AppConfig.getInstance().getDayMax(app, "config_info_tcashint_show"));
        assertEquals("YOUR_SWIPE_APP_KEY", AppConfig.getInstance().getIronSourceAppKey());
        assertTrue(AppConfig.getInstance().getMopubId().startsWith("YOUR_MOPUB_AD_UNIT_ID_"));

        // Overrides one value and clears the ad unit id, so the broadcast's effect can be told
        // apart from the start-up defaults.
        AdConfig2.setBackMaxCount(app, "9");
        AppConfig.getInstance().setAdUnitId(null);
        app.sendBroadcast(new Intent("com.firebasecallservicereceive"));
        idle();
        // Right after the broadcast the override still holds; the default "3" returns only once
        // the clock moves 1 s, so the restart is delayed.
        assertEquals("9", AdConfig2.getBackMaxCount(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", AdConfig2.getBackMaxCount(app));
        // getMopubId again starts with the expected prefix after setAdUnitId(null) and the
        // restart.
        assertTrue(AppConfig.getInstance().getMopubId().startsWith("YOUR_MOPUB_AD_UNIT_ID_"));
    }

    @Test
    public void cloakAnswerComesFromTheServerTheSettingNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started inside the test and stopped in finally, even when the wait throws.
        localserver.MaterialServer.start();
        SharedPreferences prefs = app.getSharedPreferences("cloak_tracker", 0);
        // commit clears the preferences synchronously, so no last_fetch left from an earlier run
        // can end the wait below early.
        prefs.edit().clear().commit();
        try {
            CloakTracker.fetchIpIfDue(app);
            // Polls up to 100 times at 50 ms, about 5 s in all, until the fetch has written
            // last_fetch, because it completes asynchronously.
            for (int i = 0; i < 100 && !prefs.contains("last_fetch"); i++) {
                Thread.sleep(50);
            }
        } finally {
            localserver.MaterialServer.stop();
        }
        // asked from loopback: local and ok
        assertEquals("127.0.0.1", prefs.getString("ip", null));
        assertEquals("local", prefs.getString("country", null));
        assertTrue(CloakTracker.isCloakOkEnabled(app));
    }

    @Test
    public void launchAdLoadedOnTheStartPageShowsOnHome() {
        // The start page is built without visible(); idle lets its ad load complete before the
        // flag is checked.
        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        assertTrue(OptinVideoAd.isAdLoaded());
        // Moving the clock 5 s fires the start page's delayed start of the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built by hand from the captured intent, because Robolectric only records started
        // activities and does not launch them.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        idle();
        // Showing the ad on home uses it up, so the loaded flag is now false and the show event is
        // logged.
        assertFalse(OptinVideoAd.isAdLoaded());
        // Passing the log as the message prints all of it when the assertion fails.
        assertTrue(umengLog(), umengLog().contains("SpLaunchAD TCash=adshow"));
    }

    @Test
    public void withoutOptinVideoTheFacebookLaunchAdShows() {
        // With the opt-in video fill off, the start page falls back to the other launch ad.
        io.presage.interstitial.optinvideo.PresageOptinVideo.fill = false;
        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        idle();
        assertFalse(OptinVideoAd.isAdLoaded());
        assertTrue(umengLog().contains("SpLaunchAD Facebook=loaded"));
        // Calls init on the LaunchAdManager singleton with the start page, then moves the clock
        // 200 ms so that it can show the loaded fallback ad.
        com.elmevia.collagemaker.snapgrid.activity.ads.LaunchAdManager.getInstance().init(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(umengLog().contains("SpLaunchAD Facebook=adShow"));
        // The opt-in show event must be absent, which shows that only the fallback was displayed.
        assertFalse(umengLog().contains("SpLaunchAD TCash=adshow"));
    }

    @Test
    public void interstitialAdManagerLoadsShowsOnceAndReportsNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback appends its own word, so the string records both the order and the number
        // of calls.
        InterstitialListener2 listener = new InterstitialListener2() {
            public void onAdNotLoaded() { events.append("notLoaded "); }
            public void onAdLoaded() { events.append("loaded "); }
            public void onAdNotAvailable() { events.append("notAvailable "); }
            public void onAdError(int code) { events.append("error "); }
            public void onAdDisplayed() { events.append("displayed "); }
        };
        InterstitialAdManager.initPresage(activity, "key");
        InterstitialAdManager.init(activity, "unit", listener);
        idle();
        assertTrue(InterstitialAdManager.isLoaded());
        // The second show() call must have no effect, because the expected events contain
        // "displayed" only once.
        InterstitialAdManager.show();
        InterstitialAdManager.show();
        idle();
        assertFalse(InterstitialAdManager.isLoaded());
        assertEquals("loaded displayed ", events.toString());

        // With fill off, a new init and show add only notAvailable; events still holds the entries
        // from the first round.
        io.presage.interstitial.PresageInterstitial.fill = false;
        InterstitialAdManager.init(activity, "unit", listener);
        idle();
        InterstitialAdManager.show();
        idle();
        assertFalse(InterstitialAdManager.isLoaded());
        assertEquals("loaded displayed notAvailable ", events.toString());
    }
}
