package org.win.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapCrop {

	/**
	 * A new width x height bitmap: the source scaled to cover it, centred, the overflow cut off.
	 */
	public static Bitmap cropCenter(Bitmap src, int width, int height) {
		if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
			return null;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
