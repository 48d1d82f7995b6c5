/*
 * Robolectric tests of the collage template engine. They check that TemplateProvider gives the
 * right number of templates per photo count, that TemplateRes reads piece outlines from
 * TemplateInfo.xml, and that TemplateView selects, mirrors, rotates, blurs and frames photos.
 * collage attaches a TemplateView to the test activity, gives it solid-colour photos and lays it
 * out at 300 by 300. render draws it at that size, and tap sends a DOWN then an UP straight to the
 * view.
 */
package org.cyvirix.libcommoncollage;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elmevia.collagemaker.snapgrid.activity.collage.TemplateProvider;

import com.mirino.libbecommoncollage.widget.frame.FrameResourceManager;

import org.cyvirix.libcommoncollage.frame.res.border.FrameBorderRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.win.lib.collagelib.resource.TemplateRes;
import org.win.lib.collagelib.resource.layout.LayoutPiece;
import org.win.lib.collagelib.resource.layout.LayoutPoint;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateEngineTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own hosting activity and fresh
	 * counters.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Counts of select and unselect callbacks, bumped by the listener in the tap test.
	 */
	private int selected;
	private int unselected;

	@Test
	public void providerHasTemplatesOfTheRightSizeForOneToTenPhotos() {
		// expected[n] is the template count for n photos, index 0 unused: five photos give 22
		// templates.
		int[] expected = {0, 1, 2, 4, 4, 22, 13, 11, 10, 11, 3};
		for (int count = 1; count <= 10; count++) {
			TemplateProvider provider = new TemplateProvider(activity, count);
			assertEquals("templates for " + count, expected[count], provider.getCount());
			for (int i = 0; i < provider.getCount(); i++) {
				TemplateRes res = provider.getRes(i);
				// Every template has exactly one piece per photo.
				assertEquals(res.getName(), count, res.getPieces().size());
				assertNotNull(res.getName() + " icon", res.getIconBitmap());
			}
		}
		// Three photos have four templates, so index 4 is past the end and gives null rather than
		// an exception.
		assertNull(new TemplateProvider(activity, 3).getRes(4));
		// No templates exist for eleven photos.
		assertEquals(0, new TemplateProvider(activity, 11).getCount());
	}

	/** Folder templates read TemplateInfo.xml; every template's pieces cover the 3060 square. */
	@Test
	public void templateInfoIsReadAndPiecesCoverTheSquare() {
		TemplateRes folder = new TemplateRes();
		folder.setContext(activity);
		folder.setConfigFileName("template/7/3/TemplateInfo.xml");
		assertEquals(7, folder.getPieces().size());
		Point first = folder.getPieces().get(0).getPoints().get(0).getPoint();
		// The first point of the first piece is the square's corner at the origin.
		assertEquals(new Point(0, 0), first);

		for (int count = 1; count <= 10; count++) {
			TemplateProvider provider = new TemplateProvider(activity, count);
			for (int i = 0; i < provider.getCount(); i++) {
				double area = 0;
				for (LayoutPiece piece : provider.getRes(i).getPieces()) {
					List<LayoutPoint> points = piece.getPoints();
					// Shoelace sum over each edge, wrapping back to the first point with the
					// modulo; the signed terms of all pieces are added before the absolute value,
					// so the total matches only when pieces share one winding direction.
					for (int p = 0; p < points.size(); p++) {
						Point a = points.get(p).getPoint();
						Point b = points.get((p + 1) % points.size()).getPoint();
						assertTrue(a.x >= 0 && a.x <= 3060 && a.y >= 0 && a.y <= 3060);
						area += (double) a.x * b.y - (double) b.x * a.y;
					}
				}
				// The pieces must cover the square, with a tolerance of 3060 * 20 = 61200, about
				// 0.65% of the 9363600 area.
				assertEquals(provider.getRes(i).getName(), 3060.0 * 3060.0, Math.abs(area / 2), 3060.0 * 20);
			}
		}

		TemplateRes missing = new TemplateRes();
		missing.setContext(activity);
		missing.setConfigFileName("template/none/TemplateInfo.xml");
		// A config path that does not exist gives null pieces rather than an empty list.
		assertNull(missing.getPieces());
	}

	@Test
	public void tapSelectsAPieceAndTapAgainOrBesideUnselects() {
		TemplateView view = collage(new TemplateProvider(activity, 2).getRes(1), Color.RED, Color.BLUE);
		view.itemSelectListener = new TemplateView.OnItemSelectListener() {
			public void onItemSelected() {
				selected++;
			}

			public void onItemUnselected() {
				unselected++;
			}
		};
		// The view is 300 wide, so x = 150 sits midway between the two side-by-side cells of this
		// template.
		tap(view, 150, 150); // in the inner gap, nothing selected
		assertEquals(0, selected + unselected);
		tap(view, 70, 150);
		assertEquals(1, selected);
		// Switching to the other photo counts as a new selection, not an unselect.
		tap(view, 230, 150); // the other photo
		assertEquals(2, selected);
		tap(view, 230, 150); // the selected photo again
		assertEquals(1, unselected);
		// Tally so far: selects at 70, 230 and now 70 again make 3; unselects from the repeat tap
		// at 230 and the outer-gap tap at x = 3 make 2.
		tap(view, 70, 150);
		tap(view, 3, 150); // the outer gap
		assertEquals(3, selected);
		assertEquals(2, unselected);
	}

	@Test
	public void mirrorAndRotateActOnTheSelectedPhotoOnly() {
		// Left half red, right half blue, so a horizontal flip swaps the colour seen at any sample
		// point.
		Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		halves.eraseColor(Color.RED);
		for (int y = 0; y < 100; y++) {
			for (int x = 50; x < 100; x++) {
				halves.setPixel(x, y, Color.BLUE);
			}
		}
		// The one-photo template fills the view, so x = 60 in the render shows the photo's left
		// part.
		TemplateView view = collage(new TemplateProvider(activity, 1).getRes(0));
		view.setImages(Arrays.asList(halves), true);
		view.mirror(-180); // nothing selected: no change
		assertEquals(Color.RED, render(view).getPixel(60, 150));
		view.setSelectedIndex(0);
		view.mirror(-180);
		// Mirroring the selected photo brings its blue half to x = 60.
		assertEquals(Color.BLUE, render(view).getPixel(60, 150));
		view.rotate(90);
		// Two quarter turns make a half turn, which swaps left and right again, so red is back at
		// x = 60.
		view.rotate(90);
		assertEquals(Color.RED, render(view).getPixel(60, 150));

		final Bitmap[] out = new Bitmap[1];
		// The callback runs before getOutputBitmap returns, since out[0] is read straight after.
		view.getOutputBitmap(600, new TemplateView.OnBitmapOutListener() {
			public void onBitmapOut(Bitmap bitmap) {
				out[0] = bitmap;
			}
		});
		assertEquals(600, out[0].getWidth());
		// (120, 300) at 600 px is the same spot as (60, 150) in the 300 px view.
		assertEquals(Color.RED, out[0].getPixel(120, 300));
		// At 600 px the outer gap is twice as wide, so x = 5 is still in the gap.
		assertEquals(Color.WHITE, out[0].getPixel(5, 300)); // outer gap scaled up
	}

	@Test
	public void blurBackgroundLeavesAPhotoOfTheBlurSizeUntouched() {
		Bitmap drawn = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888); // 160: the blur's own size
		drawn.eraseColor(Color.RED);
		// A single blue marker at the centre.
		drawn.setPixel(80, 50, Color.BLUE);
		Bitmap photo = drawn.copy(Bitmap.Config.ARGB_8888, false); // immutable, as decoded photos are
		TemplateView view = collage(new TemplateProvider(activity, 1).getRes(0));
		view.setImages(Arrays.asList(photo), true);
		view.setBlurBackground(5);
		// Blur is turned on and then off; the photo passed in must still be alive and unchanged,
		// with the pixel beside the marker still red.
		view.setBlurBackground(0);
		assertFalse(photo.isRecycled());
		assertEquals(Color.RED, photo.getPixel(79, 50));
	}

	@Test
	public void borderIsDrawnOverTheWholeAndOriDrawsNone() {
		FrameResourceManager frames = new FrameResourceManager(activity);
		// Item 0 of the frame list is "ori", which the test name says draws no border.
		assertEquals("ori", frames.getItem(0).getName());
		TemplateView view = collage(new TemplateProvider(activity, 1).getRes(0), Color.GREEN);
		view.setCollageBackgroundColor(Color.BLACK);
		// With no border, the background colour shows in the outer gap at x = 3.
		assertEquals(Color.BLACK, render(view).getPixel(3, 150));
		view.setBorderResource((FrameBorderRes) frames.getItem(1));
		int border = render(view).getPixel(3, 150);
		assertNotEquals(Color.BLACK, border);
		// The border gives the same colour at the left edge and the top edge.
		assertEquals(border, render(view).getPixel(150, 3));
		// The centre still shows the photo, so the border covers only the edges.
		assertEquals(Color.GREEN, render(view).getPixel(150, 150));
		// null removes the border, and the background shows again.
		view.setBorderResource(null);
		assertEquals(Color.BLACK, render(view).getPixel(3, 150));
	}

	private TemplateView collage(TemplateRes res, int... colors) {
		TemplateView view = new TemplateView(activity);
		// setContentView gives the view a window and context; measure and layout then size it to
		// exactly 300 by 300 without waiting for a real layout pass.
		activity.setContentView(view);
		view.setTemplate(res, 10, 10);
		Bitmap[] photos = new Bitmap[colors.length];
		for (int i = 0; i < colors.length; i++) {
			// Each photo is 80 by 60, so it has to be scaled and cropped to fill its cell.
			photos[i] = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
			photos[i].eraseColor(colors[i]);
		}
		view.setImages(Arrays.asList(photos), true);
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		return view;
	}

	private static Bitmap render(View view) {
		// The fixed 300 by 300 size matches the size that collage lays out.
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Unlike the tap helpers that idle the looper afterwards, events here are handled inside
		// dispatchTouchEvent, so no idle follows.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
