package org.win.lib.filter.gpu;

/**
 * The filters the filter lists offer. FilterBitmapUtil.createFilter builds the filter of each.
 */
public enum GPUFilterType {
	NOFILTER,
	SPRING, SUMMER, AUTUMN, WINTER,
	CLASSIC, WARM, COOL,
	SWEET,
	LOMO,
	FILM,
	FADE,
	BW,
	VINTAGE, SEPIA,
	HALO
}
