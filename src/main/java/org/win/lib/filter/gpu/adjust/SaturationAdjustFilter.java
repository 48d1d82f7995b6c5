/*
 * ColorMatrix.setSaturation blends each pixel between its luminance grey (0) and itself (1), and
 * pushes past it above 1; the result goes through the inherited applyColorMatrix.
 */
package org.win.lib.filter.gpu.adjust;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Saturation: 0 (grey) to 2, 1 leaves the picture as it is.
 */
public class SaturationAdjustFilter extends GPUImageFilter {

	private float saturation;

	public SaturationAdjustFilter(float saturation) {
		this.saturation = saturation;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return applyColorMatrix(src, matrix);
	}
}
