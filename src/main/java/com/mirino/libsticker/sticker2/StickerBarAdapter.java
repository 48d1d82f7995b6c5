/*
 * Gives the bar's list one thumbnail cell per StickerTag, in enum order. Each thumbnail is loaded
 * when first needed from the first sticker of that group's StickerManager, obtained through
 * StickerFactory, and kept in an array indexed by position. setSelectedPosition stores an index
 * and asks the list to redraw, so getView paints that cell's background in tools_selected and
 * every other cell transparent.
 */
package com.mirino.libsticker.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirino.libsticker.R;

/**
 * The sticker groups of the bar, each shown by its first sticker; the selected one is framed.
 */
public class StickerBarAdapter extends BaseAdapter {
	private Context context;
	private Bitmap[] icons;
	private int selectedPosition = 0;

	public StickerBarAdapter(Context context) {
		this.context = context;
		// Sized by the number of tags, so getCount, the cache slots and StickerTag.values() all
		// share the same positions.
		this.icons = new Bitmap[StickerFactory.StickerTag.values().length];
	}

	/**
	 * No range check: an index outside 0 to count-1 frames no cell.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return StickerFactory.StickerTag.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			// A 90 x 48 dp cell with 4 dp padding; at density 2 that is 180 x 96 pixels with 8
			// pixels of padding.
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) (90 * density), (int) (48 * density)));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
		}
		// A missing or recycled bitmap is read again, because a recycled one can't be drawn.
		// getResource(0) needs the group to have at least one sticker.
		if (icons[position] == null || icons[position].isRecycled()) {
			icons[position] = StickerFactory.getManager(context, StickerFactory.StickerTag.values()[position])
					.getResource(0).getIconBitmap();
		}
		imageView.setImageBitmap(icons[position]);
		imageView.setBackgroundColor(position == selectedPosition
				? context.getResources().getColor(R.color.tools_selected) : Color.TRANSPARENT);
		return imageView;
	}
}
