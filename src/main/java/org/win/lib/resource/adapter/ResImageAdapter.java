package org.win.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.win.lib.resource.SquareResource;
import org.win.lib.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Icons of a list of resources, each shown at the image size (dp). Subclasses fill the list
 * with addRes.
 */
public class ResImageAdapter extends BaseAdapter {

	protected Context context;
	protected List<SquareResource> resList = new ArrayList<SquareResource>();
	private List<Bitmap> icons = new ArrayList<Bitmap>();
	private int imageWidth = 58;
	private int imageHeight = 58;
	private int selectedColor;

	public ResImageAdapter(Context context) {
		this.context = context;
	}

	public void addRes(SquareResource res) {
		res.setContext(context);
		resList.add(res);
	}

	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public SquareResource getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(context);
		int pad = ScreenUtil.dip2px(context, 3);
		view.setPadding(pad, pad, pad, pad);
		view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, imageWidth),
				ScreenUtil.dip2px(context, imageHeight)));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap icon = getItem(position).getIconBitmap();
		if (icon != null) {
			icons.add(icon);
		}
		view.setImageBitmap(icon);
		return view;
	}

	/** Recycles the icons handed out; views from this adapter must not be drawn afterwards. */
	public void dispose() {
		for (Bitmap icon : icons) {
			if (!icon.isRecycled()) {
				icon.recycle();
			}
		}
		icons.clear();
	}
}
