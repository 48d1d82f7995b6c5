/*
 * Stretches or squeezes each colour channel around mid grey 128; the static matrix method builds
 * the matrix, and callers can also use it alone.
 */
package org.win.lib.filter.gpu.adjust;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Contrast: 0 (flat grey) to 4, 1 leaves the picture as it is.
 */
public class ContrastAdjustFilter extends GPUImageFilter {

	private float contrast;

	public ContrastAdjustFilter(float contrast) {
		this.contrast = contrast;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		return applyColorMatrix(src, matrix(contrast));
	}

	public static ColorMatrix matrix(float contrast) {
		// The offset keeps 128 fixed, since 128c + 128(1−c) = 128; e.g. c = 2 maps 64 to 0 and 192
		// to 256, which is clamped to 255.
		float offset = 128f * (1f - contrast);
		return new ColorMatrix(new float[]{
				contrast, 0, 0, 0, offset,
				0, contrast, 0, 0, offset,
				0, 0, contrast, 0, offset,
				0, 0, 0, 1, 0});
	}
}
