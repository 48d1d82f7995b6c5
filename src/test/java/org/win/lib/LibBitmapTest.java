/*
 * Robolectric tests of the bitmap library: BitmapLoader loading an EXIF-rotated JPEG off the
 * caller's path and answering on the main thread, BitmapDecoder.decodeWithin limiting the longest
 * side, and FastBlurFilter.blur. result holds what the load callback delivers, and waitFor polls
 * until it is set.
 */
package org.win.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.win.lib.bitmap.BitmapDecoder;
import org.win.lib.bitmap.BitmapLoader;
import org.win.lib.bitmap.async.LoadCallback;
import org.win.lib.filter.effect.blur.FastBlurFilter;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibBitmapTest {

	private final Object[] result = new Object[2];

	private void waitFor() throws Exception {
		// Up to 500 rounds of 10 ms (about 5 s), idling the main looper each round so the callback
		// can run.
		for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Bitmap twoColours(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Columns below w / 2 are red: for w = 80, columns 0 to 39.
				b.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
			}
		}
		return b;
	}

	@Test
	public void loaderTurnsExifRotatedPhotoUprightAtTargetWidth() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "rotated.jpg");
		FileOutputStream out = new FileOutputStream(file);
		twoColours(80, 40).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		// ORIENTATION_ROTATE_90 means the stored 80 by 40 image must be turned a quarter clockwise
		// to be upright, giving 40 by 80.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// Upright 40 by 80 scaled to width 20 gives 20 by 40.
		BitmapLoader.loadBitmap(app, Uri.fromFile(file), 20, new LoadCallback() {
			public void onLoaded(Bitmap bitmap) {
				result[0] = bitmap;
				assertSame(Looper.getMainLooper(), Looper.myLooper());
			}
		});
		waitFor();
		Bitmap b = (Bitmap) result[0];
		assertEquals(20, b.getWidth());
		assertEquals(40, b.getHeight());
		// turned a quarter clockwise: the red left half is now on top
		assertEquals(Color.RED, nearest(b.getPixel(10, 5)));
		assertEquals(Color.BLUE, nearest(b.getPixel(10, 35)));

		// the collage photos: upright, the longest side brought within the limit, never enlarged
		Bitmap within = BitmapDecoder.decodeWithin(app, Uri.fromFile(file), 20);
		// The longest side of 80 is brought down to 20, so the upright 40 by 80 becomes 10 by 20.
		assertEquals(10, within.getWidth());
		assertEquals(20, within.getHeight());
		assertEquals(Color.RED, nearest(within.getPixel(5, 2)));
		// A limit of 1000 is above 80, so the photo stays at its upright size.
		assertEquals(80, BitmapDecoder.decodeWithin(app, Uri.fromFile(file), 1000).getHeight());
	}

	private static int nearest(int c) {
		// Sorts a colour into red or blue by whichever channel is stronger, which absorbs JPEG and
		// scaling error.
		return Color.red(c) > Color.blue(c) ? Color.RED : Color.BLUE;
	}

	@Test
	public void blurMixesNeighbouringColours() {
		Bitmap src = twoColours(20, 10);
		// The blur returns a new bitmap and leaves the source untouched.
		Bitmap out = FastBlurFilter.blur(src, 3, false);
		assertNotSame(src, out);
		assertEquals(Color.RED, src.getPixel(9, 5));
		// Column 9 is the last red column of a 20-wide image, with blue within radius 3, so both
		// colours mix there.
		int edge = out.getPixel(9, 5);
		assertTrue(Color.red(edge) < 255 && Color.blue(edge) > 0);
		// Column 0 is more than 3 columns from any blue, so it stays pure red.
		assertEquals(Color.RED, out.getPixel(0, 5));
	}
}
