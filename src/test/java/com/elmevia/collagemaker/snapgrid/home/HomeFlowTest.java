/*
 * Robolectric tests of the start and home screens. They cover the splash agreement text and its
 * delayed hand-off, the home screen's buttons, style list and background list each starting the
 * right photo picker, and the double back press that exits. A further test covers the materials
 * list that the home screen fetches from a local server and caches in the "background_fetcher"
 * preferences. Storage permission is answered through answerPermissionRequest, which
 * PhotoPickerTest also uses along with STORAGE. The materials test reaches FreeBackgroundManager's
 * private list by reflection and polls the looper until the list fills.
 */
package com.elmevia.collagemaker.snapgrid.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.HomeActivity;
import com.elmevia.collagemaker.snapgrid.activity.StartPageActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MyPhotoSelectActivity;
import com.elmevia.collagemaker.snapgrid.activity.common.MySinglePhotoSelectorActivity;
import com.elmevia.collagemaker.snapgrid.material.background.FreeBackgroundManager;
import com.mirino.libfreecollage.Application.FreeCollageSettings;
import com.mirino.libfreecollage.Application.StyleHolder;
import com.mirino.libfreecollage.data.style.manager.FreeStyleManager;
import com.mirino.libfreecollage.res.MaterialRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.win.lib.resource.widget.WBHorizontalListView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFlowTest {

	/**
	 * The two storage permissions that are granted to the application and named in every
	 * permission reply.
	 */
	static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	@Test
	public void startPageShowsTheAgreementAndOpensHomeOnceAfterFiveSeconds() {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		Spanned text = (Spanned) ((TextView) start.findViewById(R.id.text)).getText();
		// The link phrase must not start the text (link > 0), so position 0 holds body text. The
		// first character is checked for the body colour, and the link's first character for its
		// own colour, one underline and one URL span.
		int link = text.toString().indexOf("Terms of Service and Privacy Policy");
		assertTrue(link > 0);
		assertEquals(0xff666666, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(0xff983dbb, text.getSpans(link, link + 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertEquals(1, text.getSpans(link, link + 1, UnderlineSpan.class).length);
		assertEquals(1, text.getSpans(link, link + 1, URLSpan.class).length);

		ShadowActivity shadow = shadowOf(start);
		// This is virtual time: nothing starts within 4 seconds, and home has started and the
		// splash is finishing by 6 seconds. A further 10 seconds must start nothing more, so the
		// delayed start runs only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadow.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void backDuringTheSplashOpensNoHome() {
		// After back and a teardown through destroy, 6 virtual seconds pass without any start, so
		// the pending hand-off is dropped.
		ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void homeOpensEachPickerWithItsExtrasOnceStorageIsGranted() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(home);
		RecyclerView styles = (RecyclerView) home.findViewById(R.id.recyclerview);
		// Both the style list and the background list are expected to hold 27 items. The header
		// height must equal width × 160 / 360 within 1 pixel of rounding; for example, a 1080-wide
		// header must be 480 high.
		assertEquals(27, styles.getAdapter().getItemCount());
		int headerWidth = home.findViewById(R.id.home_top_main).getWidth();
		assertEquals(headerWidth * 160 / 360, home.findViewById(R.id.home_top_main).getHeight(), 1);

		// the user turns down the storage request of the start, then Collage asks again
		answerPermissionRequest(shadow, -1);
		// After the first request is refused, clicking Collage must issue a new request with code
		// 161. Granting and answering 0 then opens a picker that allows 10 photos.
		home.findViewById(R.id.collage).performClick();
		assertEquals(161, shadow.getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		answerPermissionRequest(shadow, 0);
		assertPicker(shadow.getNextStartedActivity(), MyPhotoSelectActivity.class, 10, "Collage");

		// Storage is already granted at this point, so Scrapbook opens its picker, which allows 9,
		// without a new request.
		home.findViewById(R.id.scrapbook).performClick();
		assertPicker(shadow.getNextStartedActivity(), MyPhotoSelectActivity.class, 9, "Scrapbook");

		// Tapping the third style opens the free picker and stores that style as current, matching
		// index 2 of a fresh FreeStyleManager list.
		styles.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertPicker(shadow.getNextStartedActivity(), MyPhotoSelectActivity.class, 9, "Free");
		assertEquals(new FreeStyleManager(home, 27).getStyleList().get(2).getStyleInfo(), StyleHolder.getCurrentStyle());

		home.findViewById(R.id.ly_Single).performClick();
		Intent single = shadow.getNextStartedActivity();
		assertEquals(MySinglePhotoSelectorActivity.class.getName(), single.getComponent().getClassName());
		assertEquals("Single", single.getStringExtra("collage_style"));

		WBHorizontalListView backgrounds = (WBHorizontalListView) home.findViewById(R.id.home_hot_horizontal_listview);
		assertEquals(27, backgrounds.getAdapter().getCount());
		// Clicking background 3 stores bg_04 and clears the current style, so the style left by
		// the earlier tap does not carry over.
		backgrounds.performItemClick(backgrounds.getChildAt(3), 3, 3);
		assertPicker(shadow.getNextStartedActivity(), MyPhotoSelectActivity.class, 9, "Free");
		assertEquals("freecollage/bg/bg_04.png", FreeCollageSettings.getBackground());
		assertNull(StyleHolder.getCurrentStyle());
	}

	/** Answers the pending permission dialog as a user would; nothing else was opened before. */
	static void answerPermissionRequest(ShadowActivity shadow, int result) {
		// The request shows up as a started intent. The second read must be null, proving nothing
		// else was started. The reply uses RESULT_OK and one result per permission, where 0 means
		// granted and -1 means denied.
		Intent request = shadow.getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
	}

	/**
	 * Checks the picker component and its extras. A default of -1 makes a missing maxPhotoCount
	 * fail.
	 */
	private static void assertPicker(Intent intent, Class<?> picker, int max, String style) {
		assertNotNull(intent);
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		assertEquals(max, intent.getIntExtra("maxPhotoCount", -1));
		assertEquals(style, intent.getStringExtra("collage_style"));
	}

	@Test
	public void firstBackShowsTheExitHintAndTheSecondLeaves() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		pressBack(home);
		assertFalse(home.isFinishing());
		TextView hint = (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals(home.getString(R.string.exit_hint), hint.getText().toString());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	/**
	 * Sends a full down and up pair, then drains the looper so any posted work such as the
	 * snackbar runs before the asserts.
	 */
	private static void pressBack(HomeActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void materialsListIsFetchedFromTheLocalServerAndParsed() throws Exception {
		// Copies the shared material files into a temporary folder, so files can be added and
		// deleted without touching the shared folder. The added dune.png holds three known bytes
		// that are fetched back later.
		File folder = Files.createTempDirectory("materials").toFile();
		for (File file : new File("stubs/localserver/materials").listFiles()) {
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		}
		File added = new File(folder, "dune.png");
		Files.write(added.toPath(), new byte[]{1, 2, 3});
		localserver.MaterialServer.folder = folder;
		localserver.MaterialServer.start();
		// The test reads and clears the same list object that the home screen fills, which lets
		// the helpers wait for a fresh fill.
		Field field = FreeBackgroundManager.class.getDeclaredField("materials");
		field.setAccessible(true);
		List<MaterialRes> materials = (List<MaterialRes>) field.get(FreeBackgroundManager.getInstance());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		try {
			assertEquals("[dune, mint, peach, sky]", uniqids(openHomeAndWaitForMaterials(materials)));
			MaterialRes dune = materials.get(0);
			assertEquals("dune", dune.getName());
			// dune has only an image, so its zip is empty. mint's zip URL must return the exact
			// bytes of mint.zip in the folder.
			assertEquals("", dune.getDataZip());
			assertArrayEquals(new byte[]{1, 2, 3}, fetch(dune.getImage()));
			assertArrayEquals(Files.readAllBytes(new File(folder, "mint.zip").toPath()), fetch(materials.get(1).getDataZip()));

			// within the 12 hours the next home screen parses the cached list without a fetch
			localserver.MaterialServer.stop();
			assertTrue(added.delete());
			materials.clear();
			Robolectric.buildActivity(HomeActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[dune, mint, peach, sky]", uniqids(materials));

			// once the list has expired, the removed file drops out of the fetched list
			localserver.MaterialServer.start();
			// Clearing these preferences removes the stored expiry and forces a fetch. dune.png is
			// now gone, so three items remain.
			RuntimeEnvironment.getApplication().getSharedPreferences("background_fetcher", 0).edit().clear().commit();
			assertEquals("[mint, peach, sky]", uniqids(openHomeAndWaitForMaterials(materials)));

			// a refresh that fails stores no expiry, so the next home screen fetches again
			String expire = "expire_http://s1.materials.example/Material_library/public/V1/SquareMaker/getGroupFreeBgs?statue=2";
			SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("background_fetcher", 0);
			// The expiry is set to 0, which is already past, so the next home screen tries a
			// refresh while the server is down. The loop runs only while a stored expiry lies in
			// the future, so it ends at once if the failure writes none. Restoring the server and
			// dune.png must then yield all four.
			prefs.edit().putLong(expire, 0).commit();
			localserver.MaterialServer.stop();
			Robolectric.buildActivity(HomeActivity.class).setup();
			long end = System.currentTimeMillis() + 10000;
			while (prefs.getLong(expire, 0) > System.currentTimeMillis() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			localserver.MaterialServer.start();
			Files.write(added.toPath(), new byte[]{1, 2, 3});
			assertEquals("[dune, mint, peach, sky]", uniqids(openHomeAndWaitForMaterials(materials)));
		} finally {
			// The server and its folder are static, so both are reset even when an assertion
			// fails.
			localserver.MaterialServer.stop();
			localserver.MaterialServer.folder = new File("stubs/localserver/materials");
		}
	}

	/**
	 * Empties the list, opens a new home screen, and polls every 50 ms with looper drains until
	 * the list fills or 10 seconds pass. An empty result then fails the caller's comparison.
	 */
	private static List<MaterialRes> openHomeAndWaitForMaterials(List<MaterialRes> materials) throws Exception {
		materials.clear();
		Robolectric.buildActivity(HomeActivity.class).setup();
		long end = System.currentTimeMillis() + 10000;
		while (materials.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return materials;
	}

	/**
	 * Collects each uniqid in list order into a bracketed string such as "[mint, peach, sky]".
	 */
	private static String uniqids(List<MaterialRes> materials) {
		List<String> ids = new ArrayList<>();
		for (MaterialRes material : materials) {
			ids.add(material.getUniqid());
		}
		return ids.toString();
	}

	/**
	 * Reads the whole body served at the URL; try-with-resources closes the stream.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
