package org.win.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import org.win.lib.filter.gpu.ColorMatrixFilter;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.filter.gpu.VignetteFilter;
import org.win.lib.filter.gpu.adjust.ContrastAdjustFilter;
import org.win.lib.filter.gpu.father.GPUImageFilter;

/**
 * Builds the filter of each GPUFilterType and applies it to a bitmap on the CPU.
 */
public class FilterBitmapUtil {

	/**
	 * A new bitmap with the filter applied; the source is left as it is. A null source gives null.
	 */
	public static Bitmap applyFilter(Context context, Bitmap src, GPUFilterType type) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		return createFilter(type).apply(src);
	}

	public static GPUImageFilter createFilter(GPUFilterType type) {
		if (type == null) {
			return new GPUImageFilter();
		}
		switch (type) {
			case SPRING:
				return new ColorMatrixFilter(join(saturation(1.1f), tint(0.95f, 1.1f, 0.97f, 12f, 12f, 12f)));
			case SUMMER:
				return new ColorMatrixFilter(join(saturation(1.4f), tint(1.08f, 1.02f, 0.92f, 0f, 0f, 0f)));
			case AUTUMN:
				return new ColorMatrixFilter(join(saturation(1.1f), tint(1.12f, 0.96f, 0.72f, 0f, 0f, 0f)));
			case WINTER:
				return new ColorMatrixFilter(join(saturation(0.6f), tint(0.92f, 0.98f, 1.12f, 10f, 10f, 10f)));
			case CLASSIC:
				return new ColorMatrixFilter(join(saturation(0.9f), ContrastAdjustFilter.matrix(1.3f), tint(1.03f, 1f, 0.95f, 0f, 0f, 0f)));
			case WARM:
				return new ColorMatrixFilter(tint(1.15f, 1.03f, 0.85f, 0f, 0f, 0f));
			case COOL:
				return new ColorMatrixFilter(tint(0.85f, 1f, 1.15f, 0f, 0f, 0f));
			case SWEET:
				return new ColorMatrixFilter(tint(1.08f, 0.94f, 1.04f, 18f, 6f, 16f));
			case LOMO:
				return new VignetteFilter(join(saturation(1.4f), ContrastAdjustFilter.matrix(1.2f)), Color.BLACK, 0.75f);
			case FILM:
				return new ColorMatrixFilter(join(saturation(0.8f), ContrastAdjustFilter.matrix(0.85f), tint(0.96f, 1.05f, 0.98f, 0f, 0f, 0f)));
			case FADE:
				return new ColorMatrixFilter(join(saturation(0.85f), ContrastAdjustFilter.matrix(0.7f), tint(1f, 1f, 1f, 10f, 10f, 10f)));
			case BW:
				return new ColorMatrixFilter(saturation(0f));
			case VINTAGE:
				return new ColorMatrixFilter(join(saturation(0.5f), ContrastAdjustFilter.matrix(0.9f), tint(1.05f, 0.98f, 0.78f, 20f, 15f, 5f)));
			case SEPIA:
				return new ColorMatrixFilter(join(saturation(0f), tint(1f, 0.88f, 0.68f, 0f, 0f, 0f)));
			case HALO:
				return new VignetteFilter(tint(1f, 1f, 1f, 8f, 8f, 8f), Color.WHITE, 0.7f);
			default:
				return new GPUImageFilter();
		}
	}

	private static ColorMatrix saturation(float s) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(s);
		return m;
	}

	private static ColorMatrix tint(float r, float g, float b, float addR, float addG, float addB) {
		return new ColorMatrix(new float[]{
				r, 0, 0, 0, addR,
				0, g, 0, 0, addG,
				0, 0, b, 0, addB,
				0, 0, 0, 1, 0});
	}

	/** The matrices applied in the order given. */
	private static ColorMatrix join(ColorMatrix... steps) {
		ColorMatrix m = new ColorMatrix();
		for (ColorMatrix step : steps) {
			m.postConcat(step);
		}
		return m;
	}
}
