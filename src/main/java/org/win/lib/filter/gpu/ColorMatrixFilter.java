/*
 * Wraps one fixed ColorMatrix; apply passes it and the source to the inherited applyColorMatrix
 * and returns that result as it is.
 */
package org.win.lib.filter.gpu;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Maps every pixel through one colour matrix.
 */
public class ColorMatrixFilter extends GPUImageFilter {

	private ColorMatrix matrix;

	public ColorMatrixFilter(ColorMatrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		return applyColorMatrix(src, matrix);
	}
}
