/*
 * Robolectric tests of the back ad shown when leaving the collage editor or the free collage
 * screen. Each test opens the screen through start with one generated photo, presses back, then
 * moves the main looper clock. It then checks whether the "process" dialog fragment appears,
 * whether the activity finishes, and how AdConfig2's back ad count changes. Fill switches decide
 * which ads can load, and fill() turns them all back on after each test.
 */
package com.elmevia.collagemaker.snapgrid.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.a.AdConfig2;
import com.elmevia.collagemaker.snapgrid.activity.MainActivity;
import com.elmevia.collagemaker.snapgrid.activity.free.FreeCollageActivity;
import com.elmevia.collagemaker.snapgrid.home.PhotoPickerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApp.class)
public class ExitAdTest {
    /**
     * JUnit creates a new instance for each test and Robolectric a new application for it, so this
     * field always refers to the current test's app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void fill() {
        MainProcessApp.fillAll(true);
    }

    /**
     * Generic, so each test gets its own activity type back without a cast.
     */
    private <T extends Activity> T start(Class<T> type) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        // Builds a small image file with PhotoPickerTest.photo and passes its file URI as the only
        // picked photo.
        uris.add(Uri.fromFile(PhotoPickerTest.photo("p.jpg", 0xff3366cc, 40, 30)).toString());
        Intent intent = new Intent(app, type).putExtra("collage_style", "collage").putStringArrayListExtra("uris", uris);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains queued tasks so the work posted during creation has run before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Calls onKeyDown directly with a back key-down event, bypassing the window's key dispatch.
     */
    private static void back(MainActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void editorBackShowsTheBackAdAfterOneSecondAndCountsIt() throws Exception {
        // Only this one interstitial source is turned off; the count below still rises, so the
        // back ad comes from another source.
        io.presage.interstitial.PresageInterstitial.fill = false;
        MainActivity activity = start(MainActivity.class);
        back(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // the screen waits under the "Showing Ads" dialog and leaves when the ad closes
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        // The count stays 0 while the dialog shows; it becomes 1, and the activity finishes, only
        // after the clock moves 1 s.
        assertEquals(0, AdConfig2.getBackAdCount(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, AdConfig2.getBackAdCount(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorBackAtTheMaximumLeavesWithoutAd() throws Exception {
        // Three calls to updateBackAdCount bring the count to 3; back then leaves at once, and the
        // count is still 3 at the end.
        for (int i = 0; i < 3; i++) {
            AdConfig2.updateBackAdCount(app, false);
        }
        io.presage.interstitial.PresageInterstitial.fill = false;
        MainActivity activity = start(MainActivity.class);
        back(activity);
        // Finishing is checked before any idle, so at the maximum the screen leaves synchronously
        // inside onKeyDown.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, AdConfig2.getBackAdCount(app));
    }

    @Test
    public void editorWithoutFillFallsBackOnceAndLeaves() throws Exception {
        // With every fill switch off, start alone must log one request and one failure for each of
        // two sources, in that order.
        MainProcessApp.fillAll(false);
        MainActivity activity = start(MainActivity.class);
        StringBuilder events = new StringBuilder();
        // Joins the messages logged under the Analytics tag, each followed by a space, to match
        // the expected string exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.append(item.msg).append(' ');
        }
        assertEquals("admob_back_ad_request admob_back_ad_request_fail adx_back_ad_request adx_back_ad_request_fail ",
                events.toString());
        back(activity);
        // With no ad loaded, back finishes immediately and the count stays 0 even after 1 s.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, AdConfig2.getBackAdCount(app));
    }

    @Test
    public void freeCollageBackShowsTheBackAdAndCountsIt() throws Exception {
        io.presage.interstitial.PresageInterstitial.fill = false;
        FreeCollageActivity activity = start(FreeCollageActivity.class);
        // This screen is left through its own back button's click, not through a key event.
        activity.findViewById(R.id.free_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // under the day's maximum of back ads the "Showing Ads..." dialog comes up first
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        // After 1 s the ad is counted once and the screen finishes, as in the editor test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, AdConfig2.getBackAdCount(app));
        assertTrue(activity.isFinishing());
    }
}
