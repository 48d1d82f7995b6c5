package com.mirino.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.libcommoncollage.manager.FilterManager;
import org.win.instafilter.resource.InstaFilterResource;
import org.win.lib.resource.SquareResource;
import org.win.lib.resource.manager.ResourceManager;

import java.io.InputStream;

/**
 * The filter list the collage filter bars show, each item with its filter applied to the sample
 * picture filter/filter_tu.png. The list is built on first use and shared until release.
 */
public class FilterBarManager implements ResourceManager {

	private static FilterBarManager instance;

	private Context context;
	private FilterManager filterManager;
	private Bitmap iconSource;

	public static FilterBarManager getInstance(Context context) {
		if (instance == null) {
			instance = new FilterBarManager(context.getApplicationContext());
		}
		return instance;
	}

	private FilterBarManager(Context context) {
		this.context = context;
	}

	private FilterManager getFilters() {
		if (filterManager == null) {
			filterManager = new FilterManager(context);
			try {
				InputStream in = context.getAssets().open("filter/filter_tu.png");
				try {
					iconSource = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				iconSource = null;
			}
			for (int i = 0; i < filterManager.getCount(); i++) {
				((InstaFilterResource) filterManager.getRes(i)).setBitmap(iconSource);
			}
		}
		return filterManager;
	}

	@Override
	public int getCount() {
		return getFilters().getCount();
	}

	@Override
	public SquareResource getRes(int index) {
		return getFilters().getRes(index);
	}

	/** Frees the sample picture; the next getInstance builds the list again. */
	public void release() {
		if (iconSource != null && !iconSource.isRecycled()) {
			iconSource.recycle();
		}
		iconSource = null;
		filterManager = null;
		if (instance == this) {
			instance = null;
		}
	}
}
