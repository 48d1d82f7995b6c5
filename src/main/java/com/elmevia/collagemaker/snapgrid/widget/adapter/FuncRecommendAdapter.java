/*
 * Adapts an array of free background resources to square icon views for a list or grid.
 */
package com.elmevia.collagemaker.snapgrid.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirino.libfreecollage.model.FreeBgRes;

import org.win.lib.util.ScreenUtil;

/**
 * Shows the free backgrounds of the home screen as square icons.
 */
public class FuncRecommendAdapter extends BaseAdapter {

	private Context context;

	private FreeBgRes[] items;

	public FuncRecommendAdapter(Context context, FreeBgRes[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array shows as an empty list.
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; it is cast to ImageView, the type this adapter
		// creates.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			int size = ScreenUtil.dip2px(context, 70);
			int margin = ScreenUtil.dip2px(context, 5);
			imageView = new ImageView(context);
			// Width is the 70 dp icon plus 5 dp padding on each side, and height is 70 dp; the
			// padding leaves a gap between icons.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size + margin * 2, size));
			imageView.setPadding(margin, 0, margin, 0);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		FreeBgRes res = items[position];
		// The context is set on each resource before its icon bitmap is read.
		res.setContext(context);
		Bitmap icon = res.getIconBitmap();
		imageView.setImageBitmap(icon);
		return imageView;
	}
}
