/*
 * Robolectric tests of the interstitial ad units and SwipeManager. configure sets AppConfig
 * priorities and unit ids before each test, and fill turns fill back on after each one. loadAll
 * builds the five units, loads them with recorder appending "name loaded, " or "name failed, " to
 * events, and then calls settle. settle creates any helper activities the units started and runs
 * delayed main-looper work. showAll tries each showable unit twice, and the rest of the tests
 * check switches, priorities and day limits through isAvailable.
 */
package org.ixrotor.swipe;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elmevia.collagemaker.snapgrid.ads.MainProcessApp;

import org.ixrotor.swipe.core.ad.SwipeManager;
import org.ixrotor.swipe.interstitial.AdLoadListener;
import org.ixrotor.swipe.interstitial.AdShowListener;
import org.ixrotor.swipe.interstitial.AdUnit;
import org.ixrotor.swipe.interstitial.FrecorpInterstitial;
import org.ixrotor.swipe.interstitial.InmobiInterstitial;
import org.ixrotor.swipe.interstitial.IronSourceInterstitial;
import org.ixrotor.swipe.interstitial.MopubInterstitial;
import org.ixrotor.swipe.interstitial.TcashInterstitial;
import org.ixrotor.swipe.utils.FrequencyLimiter;
import org.ixrotor.swipe.utils.ToShowMopubActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeUnitsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every unit that reports to recorder, so its order follows the order in which
     * callbacks arrive.
     */
    private final StringBuilder events = new StringBuilder();
    private final AdLoadListener recorder = new AdLoadListener() {
        public void onLoaded(String name) { events.append(name).append(" loaded, "); }
        public void onLoadFailed(String name) { events.append(name).append(" failed, "); }
    };

    @Before
    public void configure() {
        AppConfig config = AppConfig.getInstance();
        // A JSON map from unit name to priority; units left out of the map are switched off, as
        // the priority test shows for mopub.
        config.setInpartPriority(app, "{\"frecorp\":1,\"tcash\":2,\"mopub\":3,\"inmobi\":4,\"ironsource\":5}");
        config.setQuaternarySlotId("frecorp-placement");
        config.setUuid("tcash-unit");
        config.setMopubId("mopub-unit");
        config.setSecondarySlotId("1000000000001");
        config.setAppKey("ironsource-key");
    }

    @After
    public void fill() {
        // Turns fill back on after every test, so a test that turned it off cannot leave it off
        // for the next.
        MainProcessApp.fillAll(true);
    }

    /** The helper activities the units start come up, as the system would start them. */
    @SuppressWarnings("unchecked")
    private void startHelpers() throws Exception {
        Intent intent;
        // Drains every activity started on the application and builds each one, by the class name
        // in its intent, through the lifecycle up to resume.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(type, intent).setup();
        }
    }

    private void settle() throws Exception {
        // Helpers are started before and after a 300 ms idle to catch ones launched during it,
        // then 3 s more lets delayed loads finish.
        startHelpers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        startHelpers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The units as SwipeManager makes them, each reporting to the recorder. */
    private List<AdUnit> loadAll() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // Listed in the order the expected event strings use.
        List<AdUnit> units = Arrays.asList(
                new FrecorpInterstitial(app, config.getQuaternarySlotId()),
                new TcashInterstitial(app, config.getUuid()),
                new MopubInterstitial(app, config.getMopubId()),
                new InmobiInterstitial(app, config.getSecondarySlotId()),
                new IronSourceInterstitial(app));
        for (AdUnit unit : units) {
            unit.setLoadListener(recorder);
            unit.load();
        }
        settle();
        return units;
    }

    /** Shows each unit that can show, twice over. */
    private String showAll(List<AdUnit> units) {
        final StringBuilder shown = new StringBuilder();
        for (int round = 0; round < 2; round++) {
            for (final AdUnit unit : units) {
                // eachUnitLoadsReportsAndShowsOnce expects every name only once, so setShown(true)
                // in onShown must stop the unit from showing in round two.
                if (unit.isShowable()) {
                    unit.show(new AdShowListener() {
                        public void onShown(String name) {
                            unit.setShown(true);
                            shown.append(name).append(' ');
                        }
                    });
                }
            }
        }
        return shown.toString();
    }

    @Test
    public void eachUnitLoadsReportsAndShowsOnce() throws Exception {
        List<AdUnit> units = loadAll();
        assertEquals("Frecorp loaded, tcash loaded, MopubInt loaded, inmobi loaded, ironsource loaded, ", events.toString());
        assertEquals("Frecorp tcash MopubInt inmobi ironsource ", showAll(units));
        // Showing tcash once records one show in the "swipe_frequency" preferences.
        assertEquals(1, app.getSharedPreferences("swipe_frequency", 0).getInt("config_info_tcashint_show_count", 0));
    }

    @Test
    public void swipeManagerLoadsEveryUnitThatIsSwitchedOn() throws Exception {
        SwipeManager.attach(app);
        settle();
        // SwipeManager sends five requests, and three of them report loaded.
        assertEquals(5, app.getSharedPreferences("swipe_events", 0).getInt("all_request", 0));
        assertEquals(3, app.getSharedPreferences("swipe_events", 0).getInt("all_loaded", 0));
    }

    @Test
    public void withoutFillUnitsReportFailuresAndNothingShows() throws Exception {
        MainProcessApp.fillAll(false);
        List<AdUnit> units = loadAll();
        assertEquals("Frecorp failed, tcash failed, MopubInt failed, inmobi failed, ironsource failed, ", events.toString());
        // When every load has failed, no unit is showable.
        assertEquals("", showAll(units));
    }

    @Test
    public void aUnitIsShowableOnlyOnceItsAdHasLoaded() throws Exception {
        FrecorpInterstitial frecorp = new FrecorpInterstitial(app, "frecorp-placement");
        frecorp.load();
        // load alone does not make the unit showable; the ad arrives only once settle runs the
        // delayed work.
        assertFalse(frecorp.isShowable());
        settle();
        assertTrue(frecorp.isShowable());
    }

    @Test
    public void inmobiDestroyedBeforeItsDelayedLoadDoesNotCrash() throws Exception {
        InmobiInterstitial inmobi = new InmobiInterstitial(app, "1000000000001");
        inmobi.setLoadListener(recorder);
        inmobi.load();
        // Destroyed before its delayed load runs, inmobi must send no callback at all.
        inmobi.destroy();
        settle();
        assertEquals("", events.toString());
    }

    @Test
    public void unitsFollowTheirSwitchPriorityAndDayLimit() throws Exception {
        AppConfig config = AppConfig.getInstance();
        // A frecorp rate of "0" switches that unit off.
        config.setFrecorpRate(app, "0");
        assertFalse(new FrecorpInterstitial(app, "frecorp-placement").isAvailable());

        config.setInpartPriority(app, "{\"tcash\":2}");
        assertFalse(new MopubInterstitial(app, "mopub-unit").isAvailable());

        // A day limit of one show; one recorded show makes tcash unavailable.
        config.setInpartDayMaxInfo(app, "{\"config_info_tcashint_show\":1}");
        assertTrue(new TcashInterstitial(app, "tcash-unit").isAvailable());
        FrequencyLimiter.recordShow(app, "config_info_tcashint_show");
        assertFalse(new TcashInterstitial(app, "tcash-unit").isAvailable());

        config.setInpartPriority(app, "{\"mopub\":1}");
        // Clears the static helper-activity reference; settle is not called, so any helper the
        // unit starts is never created and the load is reported as failed.
        ToShowMopubActivity.current = null;
        MopubInterstitial mopub = new MopubInterstitial(app, "mopub-unit");
        mopub.setLoadListener(recorder);
        mopub.load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("MopubInt failed, ", events.toString());
        assertFalse(mopub.isShowable());
    }
}
