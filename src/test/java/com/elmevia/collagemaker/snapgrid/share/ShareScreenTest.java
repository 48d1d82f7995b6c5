/*
 * Robolectric tests of ShareActivityNew, opened with the file uri of a saved JPEG. The @Before
 * method writes a 20 x 20 JPEG into a folder named after the app's label under the shared Pictures
 * directory and clears FileProvider's cached roots. It then registers the Instagram, Facebook and
 * Twitter packages as installed and builds the screen. tap clicks a view, drains the main looper
 * and returns the next intent the screen started. assertSharesPhoto checks that intent is a send
 * to a given package whose content uri reports the photo's name and size. The tests cover the
 * share buttons, a file outside the provider's roots, Save, Home and Back.
 */
package com.elmevia.collagemaker.snapgrid.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.win.lib.constant.SharePackages;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {

	private Application app;
	private File photo;
	private ShareActivityNew screen;

	/** A JPEG where the savers put it, and the share screen opened with its file uri as the editors do. */
	@Before
	public void openWithSavedPhoto() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// As on a device, Pictures lies in the external storage the file provider serves.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// FileProvider keeps its roots from the first test's storage folder; each test has its own.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Pictures/<app label> is the folder saveShowsThePath expects at the end of the toast, as
		// in ".../Pictures/<label>/IMG_1.jpg".
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
		dir.mkdirs();
		photo = new File(dir, "IMG_1.jpg");
		Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Each package gets a bare PackageInfo in the shadow package manager, so a button that
		// targets it finds it installed.
		for (String pkg : new String[]{SharePackages.instagram, SharePackages.facebook, SharePackages.twitter}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		Intent intent = new Intent(app, ShareActivityNew.class).putExtra("uri", Uri.fromFile(photo).toString());
		screen = Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Posted work from the click runs before the next started intent is taken. Taking it consumes
	 * it, so each call sees only new intents, and the result is null when nothing was started, as
	 * saveShowsThePath and homeGoesHomeAfterTheLoadedAd expect.
	 */
	private Intent tap(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * pkg is null for an intent with no package set, like the chooser's inner one. The app's
	 * content resolver must resolve the uri and report the same DISPLAY_NAME and byte SIZE as the
	 * file on disk.
	 */
	private void assertSharesPhoto(Intent sent, String pkg) throws Exception {
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(pkg, sent.getPackage());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		Cursor c = app.getContentResolver().query(stream, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(photo.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(photo.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		c.close();
	}

	@Test
	public void eachButtonSendsThePhoto() throws Exception {
		assertEquals(app.getString(R.string.picture_saved_notification),
				((TextView) screen.findViewById(R.id.saved_notification)).getText().toString());
		assertSharesPhoto(tap(R.id.share_instagram), SharePackages.instagram);
		assertSharesPhoto(tap(R.id.share_facebook), SharePackages.facebook);
		assertSharesPhoto(tap(R.id.share_twitter), SharePackages.twitter);
		// The email button hands the photo to the same package as Instagram.
		assertSharesPhoto(tap(R.id.share_email), SharePackages.instagram);
		// More wraps the send intent in a chooser, and the wrapped intent carries no package.
		Intent more = tap(R.id.share_more);
		assertEquals(Intent.ACTION_CHOOSER, more.getAction());
		assertSharesPhoto((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT), null);
	}

	@Test
	public void aPhotoOutsideTheProviderRootsIsSharedByItsFileUri() throws Exception {
		// createTempFile puts the file in the JVM's temp directory, outside the external storage
		// the provider serves, so the stream extra is expected to be the plain file uri instead of
		// a content uri.
		File outside = File.createTempFile("IMG_2", ".jpg");
		Intent intent = new Intent(app, ShareActivityNew.class).putExtra("uri", Uri.fromFile(outside).toString());
		screen = Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
		Intent more = tap(R.id.share_more);
		Uri stream = ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(outside), stream);
	}

	@Test
	public void saveShowsThePath() {
		assertNull(tap(R.id.share_save));
		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.startsWith("SaveTo:") && shown.endsWith("/Pictures/" + photo.getParentFile().getName() + "/IMG_1.jpg"));
	}

	@Test
	public void homeGoesHomeAfterTheLoadedAd() {
		// Home starts nothing at once; the HomeActivity intent appears only after the looper has
		// run for one more second.
		assertNull(tap(R.id.share_home));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		tap(R.id.share_back);
		assertTrue(screen.isFinishing());
	}

}
