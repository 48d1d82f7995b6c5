package org.win.lib.filter.gpu.father;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its filters one after the other, in list order.
 */
public class FilterGroup extends GPUImageFilter {

	private List<GPUImageFilter> filters;

	public FilterGroup(List<GPUImageFilter> filters) {
		this.filters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
	}

	public List<GPUImageFilter> getFilters() {
		return filters;
	}

	@Override
	public Bitmap apply(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap result = super.apply(src);
		for (GPUImageFilter filter : filters) {
			Bitmap next = filter.apply(result);
			result.recycle();
			result = next;
		}
		return result;
	}
}
