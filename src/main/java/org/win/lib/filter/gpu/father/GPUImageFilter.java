package org.win.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A filter computed on the CPU. This base filter passes the picture through unchanged; apply
 * always gives a new bitmap and leaves the source as it is.
 */
public class GPUImageFilter {

	public Bitmap apply(Bitmap src) {
		if (src == null) {
			return null;
		}
		return src.copy(Bitmap.Config.ARGB_8888, true);
	}

	protected static Bitmap applyColorMatrix(Bitmap src, ColorMatrix matrix) {
		if (src == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}
}
