/*
 * Robolectric tests for the share screen and for the home screen's storage permission check.
 * shareScreen starts ShareActivityNew with a "uri" extra and then drains the main looper. The
 * share test taps the Twitter button and expects a chooser that wraps an ACTION_SEND with no
 * package and a stream. homeAskingForCollage taps the collage button, expects both storage
 * permissions to be requested and no screen to open yet, and the denial test then answers with one
 * denial and expects still no screen.
 */
package org.win.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibShareAndPermissionTest {

	private ShareActivityNew shareScreen() {
		// Only the file's path is used; nothing here writes the file.
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "saved.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivityNew.class)
				.putExtra("uri", Uri.fromFile(photo).toString());
		ShareActivityNew activity = Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
		// Runs the tasks posted to the main looper during setup, so the checks below see their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void twitterButtonOpensChooserWhenAppMissing() {
		ShareActivityNew activity = shareScreen();
		activity.findViewById(R.id.share_twitter).performClick();
		// Pops the oldest intent the activity started; a null here makes the next line fail.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
		Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		// No package means the share is not pinned to one app.
		assertNull(inner.getPackage());
		assertNotNull(inner.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The next started screen, past the permission prompts. */
	private static Intent nextScreen(HomeActivity home) {
		Intent next = shadowOf(home).getNextStartedActivity();
		// Robolectric records each permission prompt as a started intent with this action, so the
		// loop skips any number of them; null means nothing else was started.
		while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
			next = shadowOf(home).getNextStartedActivity();
		}
		return next;
	}

	private static final String[] STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private HomeActivity homeAskingForCollage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.collage).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
		// The comparison is order-sensitive: read must come before write.
		assertArrayEquals(STORAGE, asked.requestedPermissions);
		assertNull(nextScreen(home));
		return home;
	}

	@Test
	public void deniedStorageOpensNothing() {
		HomeActivity home = homeAskingForCollage();
		// Reads back the code HomeActivity used, so the result goes to its own request.
		int code = shadowOf(home).getLastRequestedPermission().requestCode;
		// Read is granted but write is denied, and that must still open nothing.
		home.onRequestPermissionsResult(code, STORAGE,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertNull(nextScreen(home));
	}
}
