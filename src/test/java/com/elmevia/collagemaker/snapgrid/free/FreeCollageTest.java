/*
 * Robolectric tests of the free-layout collage editor. Each test opens the editor with two
 * generated photos, a red 300x200 and a blue 200x300, then checks pixels of the saved JPEG, the
 * drawn board or the background picker rows. The helpers work in sequence: open builds the
 * activity and drains the main looper, and board finds the view being drawn. save clicks save and
 * polls for the share screen's intent to decode its file. assertColor compares with a tolerance,
 * because JPEG compression and scaling shift colours. The tests depend on static settings in
 * StyleHolder and FreeCollageSettings, so each sets them before opening.
 */
package com.elmevia.collagemaker.snapgrid.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.ShareActivityNew;
import com.elmevia.collagemaker.snapgrid.activity.free.FreeCollageActivity;
import com.elmevia.collagemaker.snapgrid.activity.free.picker.ResourceItemAdapter;
import com.elmevia.collagemaker.snapgrid.home.PhotoPickerTest;
import com.mirino.libfreecollage.Application.FreeCollageSettings;
import com.mirino.libfreecollage.Application.StyleHolder;
import com.mirino.libfreecollage.data.style.manager.FreeStyleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {

	/**
	 * Builds the editor from an intent that carries the two photo file URIs under "uris" and the
	 * style name under "collage_style". setup().visible() attaches and lays out the views so the
	 * board has a size. Idling the main looper runs any work posted during start-up before the
	 * activity is returned.
	 */
	private static FreeCollageActivity open(String style) throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		uris.add(Uri.fromFile(PhotoPickerTest.photo("red.jpg", Color.RED, 300, 200)).toString());
		uris.add(Uri.fromFile(PhotoPickerTest.photo("blue.jpg", Color.BLUE, 200, 300)).toString());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCollageActivity.class)
				.putStringArrayListExtra("uris", uris).putExtra("collage_style", style);
		FreeCollageActivity activity = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Takes the board as the first child of the container, so the tests expect the editor to place
	 * the board there.
	 */
	private static View board(FreeCollageActivity activity) {
		return ((ViewGroup) activity.findViewById(R.id.free_board_container)).getChildAt(0);
	}

	/**
	 * Decodes an asset and reads its top-left pixel, giving the colour that a background or style
	 * image should show in a corner. The path must exist and decode.
	 */
	private static int assetColor(String path) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path)).getPixel(0, 0);
	}

	/**
	 * Each RGB channel must differ by less than 24, and alpha is ignored. For example, expected
	 * red ff0000 passes for fe1405 (differences 1, 20 and 5) but fails for e61a00 (a red
	 * difference of 25). The message shows both values in hex.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	/** Save, and read back the JPEG that the share screen is opened with. */
	private static Bitmap save(FreeCollageActivity activity) throws Exception {
		activity.findViewById(R.id.free_save).performClick();
		Intent share = null;
		// The share intent may arrive only after later looper work. The loop therefore drains the
		// main looper and checks for a started activity every 20 ms, giving up after 10 seconds; a
		// null result then fails assertNotNull.
		long end = System.currentTimeMillis() + 10000;
		while (share == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			share = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull(share);
		assertEquals(ShareActivityNew.class.getName(), share.getComponent().getClassName());
		// The share screen receives the file URI as a string extra, and only its path is used to
		// read the JPEG back from disk.
		String path = Uri.parse(share.getStringExtra("uri")).getPath();
		assertTrue(path.endsWith(".jpg"));
		FileInputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	/**
	 * Sends one gesture in view coordinates: DOWN at the start, a MOVE to the midpoint at 50 ms, a
	 * MOVE to the target at 100 ms and UP there at 120 ms. The events go straight to the view
	 * rather than through the window.
	 */
	private static void drag(View view, float x, float y, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void photosLieOverTheStyleAndMovingOneChangesTheSavedJpeg() throws Exception {
		// Makes the style at index 4 current before opening, so the editor draws it under the
		// photos. assetColor(style) treats the style info as an asset path.
		String style = new FreeStyleManager(RuntimeEnvironment.getApplication(), 27).getStyleList().get(4).getStyleInfo();
		StyleHolder.setCurrentStyle(style);
		FreeCollageActivity activity = open("Free");

		// two photos side by side over the style: red in the left half, blue in the right
		Bitmap saved = save(activity);
		// At a width of 1080, the points at x = 270 and x = 810 are the centres of the left and
		// right halves at height 540. The point (10,10) lies outside both photos and shows the
		// style.
		assertEquals(1080, saved.getWidth());
		assertColor(assetColor(style), saved.getPixel(10, 10));
		assertColor(Color.RED, saved.getPixel(270, 540));
		assertColor(Color.BLUE, saved.getPixel(810, 540));

		View board = board(activity);
		float w = board.getWidth();
		// Drags from the centre of the left half (x = w/4, y = w/2) up to y = 0.2w, using the
		// width for both axes. Scaled to the 1080 output, 0.2 × 1080 = 216, which is why red is
		// then expected at (270, 216) and the style at the old spot.
		drag(board, w * 0.25f, w * 0.5f, w * 0.25f, w * 0.2f);
		Bitmap moved = save(activity);
		assertColor(assetColor(style), moved.getPixel(270, 540));
		assertColor(Color.RED, moved.getPixel(270, 216));
		assertColor(Color.BLUE, moved.getPixel(810, 540));
	}

	@Test
	public void backgroundPickerPutsTheChosenBackgroundUnderThePhotos() throws Exception {
		// Clears any background chosen by an earlier test, so the editor falls back to its
		// default, which the test expects to be bg_01.
		FreeCollageSettings.setBackground(null);
		FreeCollageActivity activity = open("Scrapbook");
		View board = board(activity);
		// Renders the live board at its own size into a bitmap, without saving.
		Bitmap shown = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shown));
		assertColor(assetColor("freecollage/bg/bg_01.png"), shown.getPixel(2, 2));

		WBHorizontalListView list = (WBHorizontalListView) activity.findViewById(R.id.free_bg_list);
		// 27 rows are expected, and clicking index 6 must store bg_07, so list position p maps to
		// file bg_(p+1).
		assertEquals(27, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(6), 6, 6);
		assertEquals("freecollage/bg/bg_07.png", FreeCollageSettings.getBackground());
		board.draw(new Canvas(shown));
		assertColor(assetColor("freecollage/bg/bg_07.png"), shown.getPixel(2, 2));
		// Blue at three quarters across and half down confirms the photos still lie above the new
		// background.
		assertColor(Color.BLUE, shown.getPixel(board.getWidth() * 3 / 4, board.getHeight() / 2));

		// the highlight of a row that is bound again is released
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After 100 ms of idling, row 6 shows the highlight bitmap. Choosing position 2 binds the
		// rows again, and that old bitmap must then be recycled.
		Bitmap highlight = ((BitmapDrawable) ((ImageView) list.getChildAt(6).findViewById(R.id.item_icon)).getDrawable()).getBitmap();
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(highlight.isRecycled());
	}

	@Test
	public void lateIconsLeaveAReusedRowAndItsHighlightAlone() throws Exception {
		SquareResource[] items = new SquareResource[2];
		for (int i = 0; i < 2; i++) {
			// Both resources report isAsyncIcon and point at existing assets, bg_01 and bg_02.
			items[i] = new SquareResource() {
				@Override
				public boolean isAsyncIcon() {
					return true;
				}
			};
			items[i].setIconFileName("freecollage/bg/bg_0" + (i + 1) + ".png");
		}
		ResourceItemAdapter adapter = new ResourceItemAdapter(RuntimeEnvironment.getApplication(), items);
		adapter.selectedPosition = 0;
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// the row asks for item 1's icon, then is reused for the selected item 0
		View row = adapter.getView(1, null, parent);
		// Reusing the same row view for the selected position 0 gives it the highlight drawable.
		// The icon requested earlier for position 1 must not overwrite it.
		adapter.getView(0, row, parent);
		ImageView icon = (ImageView) row.findViewById(R.id.item_icon);
		Drawable highlight = icon.getDrawable();
		// Thirty rounds of a 10 ms sleep plus a looper drain give a late icon about 300 ms to
		// arrive. The drawable is then compared by identity.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(highlight, icon.getDrawable());
	}
}
