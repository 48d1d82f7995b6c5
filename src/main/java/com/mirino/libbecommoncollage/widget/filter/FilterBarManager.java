package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;

/**
 * The collage screens' shared filter list, made on first use; release drops it when the collage
 * screen closes. The filter bars here build their own strip, so it holds no items.
 */
public class FilterBarManager {

	private static FilterBarManager instance;

	public static FilterBarManager getInstance(Context context) {
		if (instance == null) {
			instance = new FilterBarManager();
		}
		return instance;
	}

	public void release() {
		if (instance == this) {
			instance = null;
		}
	}
}
