/*
 * Each call builds a colour matrix that adds brightness × 255 to red, green and blue and leaves
 * alpha alone, then applies it through the inherited applyColorMatrix.
 */
package org.win.lib.filter.gpu.adjust;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Brightness: -1 (black) to 1 (white), 0 leaves the picture as it is.
 */
public class BaseAdjustFilter extends GPUImageFilter {

	private float brightness;

	public BaseAdjustFilter(float brightness) {
		this.brightness = brightness;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		// E.g. 0.2 adds 51 to each channel, and -1 subtracts 255.
		float offset = brightness * 255f;
		ColorMatrix matrix = new ColorMatrix(new float[]{
				1, 0, 0, 0, offset,
				0, 1, 0, 0, offset,
				0, 0, 1, 0, offset,
				0, 0, 0, 1, 0});
		return applyColorMatrix(src, matrix);
	}
}
