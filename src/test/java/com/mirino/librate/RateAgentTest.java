/*
 * Robolectric tests of the rate dialog that the share screen asks RateAgent to show. Before each
 * test, the "snapgrid_rate" preferences are wiped. enterAndShare then counts one more app start,
 * opens ShareActivityNew and returns the RateDialog only while it is showing. The tests tap stars
 * and buttons with tap and read star images with image. They check when the dialog appears, what
 * gets stored under "snapgrid_rate", and which mail or market intents are started.
 */
package com.mirino.librate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.ads.MainProcessApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Runs under the app's own MainProcessApp, so its start-up code runs before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainProcessApp.class)
public class RateAgentTest {

	private Application app = RuntimeEnvironment.getApplication();
	/**
	 * The latest share screen, kept so tests can read the activities it started.
	 */
	private ShareActivityNew screen;

	/** A fresh install: no enter counted yet, whatever the test host's app start did. */
	@Before
	public void freshInstall() {
		// commit writes synchronously, so the cleared state is in place before the test body runs.
		app.getSharedPreferences("snapgrid_rate", 0).edit().clear().commit();
	}

	/** Opens the share screen (which asks RateAgent) after one more app start; gives the rate dialog it shows, or null. */
	private RateDialog enterAndShare() {
		RateAgent.recordEnter(app);
		// Clearing the recorded dialogs means getLatestDialog can only return one that this share
		// screen opened.
		ShadowDialog.reset();
		// Points at a.jpg in the files directory; the test never writes that file.
		Intent intent = new Intent(app, ShareActivityNew.class).putExtra("uri", Uri.fromFile(app.getFilesDir()).toString() + "/a.jpg");
		screen = Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null both when the latest dialog is another type and when it has already been
		// dismissed.
		return d instanceof RateDialog && d.isShowing() ? (RateDialog) d : null;
	}

	private void tap(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Runs main-looper tasks that come due within one second of the shadow clock, so delayed
		// work started by the click also runs.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private int image(Dialog d, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView's image was made from.
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsOnSecondEnterAndNotOnceFeedbackIsSent() {
		// The first enter shows nothing; the second one shows the dialog.
		assertNull(enterAndShare());
		RateDialog dialog = enterAndShare();
		assertNotNull(dialog);

		// Two stars: star 2 shows checked and star 3 unchecked, and the suggestions title appears.
		tap(dialog, R.id.iv_star_2);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_title_suggestions).getVisibility());
		assertEquals(R.drawable.rate_dialog_star_checked, image(dialog, R.id.iv_star_2));
		assertEquals(R.drawable.rate_dialog_star_unchecked, image(dialog, R.id.iv_star_3));

		tap(dialog, R.id.iv_feedback);
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
		assertFalse(dialog.isShowing());
		// Sending feedback counts as rated, so the dialog stays away after a further enter.
		assertTrue(RateAgent.isRated(app));

		RateAgent.recordEnter(app);
		assertNull(enterAndShare());
	}

	@Test
	public void fiveStarsThenRateOpensTheMarketPrompt() {
		// This call is the first enter, so the enter inside enterAndShare is the second one, which
		// shows the dialog.
		RateAgent.recordEnter(app);
		RateDialog dialog = enterAndShare();
		tap(dialog, R.id.iv_star_5);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_title_thanks).getVisibility());
		assertEquals(R.drawable.rate_dialog_rate, image(dialog, R.id.iv_rate));

		tap(dialog, R.id.iv_rate);
		assertFalse(dialog.isShowing());
		// Rating stores the string "true" under snapgrid_rate_rate.
		assertEquals("true", PreferenceStore.getString(app, "snapgrid_rate", "snapgrid_rate_rate"));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The market intent is started through the application context, not the share screen.
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		assertFalse(prompt.isShowing());
	}

	@Test
	public void closeStoresNoFlagAndTheDialogComesBack() {
		RateAgent.recordEnter(app);
		RateDialog dialog = enterAndShare();
		tap(dialog, R.id.iv_rate_close);
		assertFalse(dialog.isShowing());
		assertFalse(RateAgent.isRated(app));
		// Closing stores "1" under snapgrid_rate_show without marking rated, and the dialog
		// returns on the next enter.
		assertEquals("1", PreferenceStore.getString(app, "snapgrid_rate", "snapgrid_rate_show"));
		RateAgent.recordEnter(app);
		assertNotNull(enterAndShare());
	}
}
