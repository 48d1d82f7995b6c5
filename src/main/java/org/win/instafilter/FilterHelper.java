package org.win.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import org.win.lib.filter.gpu.GPUFilterType;

public class FilterHelper {

	/**
	 * A new bitmap with the filter applied, as FilterBitmapUtil.applyFilter gives it.
	 */
	public static Bitmap filterBitmap(Context context, Bitmap src, GPUFilterType type) {
		return FilterBitmapUtil.applyFilter(context, src, type);
	}
}
