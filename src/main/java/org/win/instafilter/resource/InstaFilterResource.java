package org.win.instafilter.resource;

import android.graphics.Bitmap;

import org.win.instafilter.FilterBitmapUtil;
import org.win.lib.filter.gpu.GPUFilterType;
import org.win.lib.resource.SquareResource;

/**
 * One filter of a filter list. Its icon and image are the source picture (the bitmap set here,
 * else the icon or image file) with the filter applied.
 */
public class InstaFilterResource extends SquareResource {

	private GPUFilterType filterType = GPUFilterType.NOFILTER;
	private String groupName;
	private String param;
	private boolean like;
	private Bitmap bitmap;

	public void setFilterType(GPUFilterType filterType) {
		this.filterType = filterType;
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getParam() {
		return param;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isLike() {
		return like;
	}

	/** The picture the icon shows the filter on. */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public Bitmap getIconBitmap() {
		Bitmap src = bitmap != null ? bitmap : super.getIconBitmap();
		return filter(src, src != bitmap);
	}

	@Override
	public Bitmap loadBitmap() {
		if (bitmap != null || getImageFileName() == null) {
			return getIconBitmap();
		}
		return filter(super.loadBitmap(), true);
	}

	private Bitmap filter(Bitmap src, boolean ownSource) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		Bitmap result = FilterBitmapUtil.applyFilter(context, src, filterType);
		if (ownSource) {
			src.recycle();
		}
		return result;
	}
}
