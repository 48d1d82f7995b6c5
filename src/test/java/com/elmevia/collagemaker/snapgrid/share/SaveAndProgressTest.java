/*
 * Robolectric tests of the save dialog's layout and of the LineProgress bar. Views are drawn to
 * bitmaps with native graphics so real pixels can be checked. draw measures and lays out a view,
 * renders it, and writes a PNG under target for inspection.
 */
package com.elmevia.collagemaker.snapgrid.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.material.progress.LineProgress;
import com.elmevia.collagemaker.snapgrid.material.progress.ProgressCallback;
import com.elmevia.collagemaker.snapgrid.widget.SaveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndProgressTest {

	/**
	 * A height of 0 lets the view measure its own height unbounded, and the bitmap uses the
	 * measured height. The folder in the PNG path must already exist.
	 */
	private static Bitmap draw(View v, int w, int h, String png) throws Exception {
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, h == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, v.getMeasuredHeight());
		Bitmap bmp = Bitmap.createBitmap(w, v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return bmp;
	}

	@Test
	public void saveDialogShowsItsProgressLayout() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The Dialog sits in a private field, so it is read by reflection and shown so that its
		// content view is inflated.
		Field field = SaveDialog.class.getDeclaredField("dialog");
		field.setAccessible(true);
		Dialog dialog = (Dialog) field.get(new SaveDialog(activity));
		dialog.show();
		assertNotNull(dialog.findViewById(R.id.pb_save));
		assertNotNull(dialog.findViewById(R.id.ly_save_nativead));
	}

	@Test
	public void lineProgressDrawsFillTrackAndLabel() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		LineProgress line = new LineProgress(activity, null);
		ProgressCallback callback = line;
		// Progress is set through the ProgressCallback interface, and one idle second lets any
		// pending drawing work settle. On a 300 × 40 bar, (40,20) must show the fill and (280,20)
		// the light grey track, while (40,5) stays fully transparent.
		callback.setProgress(50);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Bitmap bmp = draw(line, 300, 40, "target/lineprogress.png");
		int fill = activity.getResources().getColor(R.color.common_color);
		assertEquals(fill, bmp.getPixel(40, 20));
		assertEquals(Color.LTGRAY, bmp.getPixel(280, 20));
		assertEquals(0, Color.alpha(bmp.getPixel(40, 5)));

		// After reset, nothing, including the track, is drawn at (40,20).
		callback.reset();
		bmp = draw(line, 300, 40, "target/lineprogress0.png");
		assertEquals(0, Color.alpha(bmp.getPixel(40, 20)));
	}
}
