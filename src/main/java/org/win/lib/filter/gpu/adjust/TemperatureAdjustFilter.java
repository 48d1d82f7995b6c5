package org.win.lib.filter.gpu.adjust;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Colour temperature: -1 (cold, blue) to 1 (warm, orange), 0 leaves the picture as it is.
 */
public class TemperatureAdjustFilter extends GPUImageFilter {

	private float temperature;

	public TemperatureAdjustFilter(float temperature) {
		this.temperature = temperature;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(1f + 0.2f * temperature, 1f + 0.05f * temperature, 1f - 0.2f * temperature, 1f);
		return applyColorMatrix(src, matrix);
	}
}
