/*
 * Builds one page per StickerTag, in enum order, each a four-column GridView. The grid's
 * GridAdapter shows that group's stickers from the StickerManager shared through StickerFactory.
 * Clicks from every grid go to the single listener given to setOnItemClickListener: parent is the
 * grid, whose tag names the group, and position indexes that group's stickers. Thumbnails are
 * decoded when first shown and cached per grid. Destroying a page recycles its cache, so a rebuilt
 * page for the same group decodes them again.
 */
package com.mirino.libsticker.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * One page per sticker group: a grid of its stickers. Each grid carries its StickerTag as tag,
 * so the item click listener knows the group.
 */
public class StickerPagerAdapter extends PagerAdapter {
	private Context context;
	private AdapterView.OnItemClickListener itemClickListener;

	public StickerPagerAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		return StickerFactory.StickerTag.values().length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid itself as the page key, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		StickerFactory.StickerTag tag = StickerFactory.StickerTag.values()[position];
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		gridView.setTag(tag);
		gridView.setAdapter(new GridAdapter(StickerFactory.getManager(context, tag)));
		// itemClickListener is read at click time, so a listener set after the page was built
		// still gets the click, and a null one drops it.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because instantiateItem returned the GridView as the page object.
		GridView gridView = (GridView) object;
		container.removeView(gridView);
		((GridAdapter) gridView.getAdapter()).recycle();
	}

	private class GridAdapter extends BaseAdapter {
		private StickerManager manager;
		private Bitmap[] icons;

		GridAdapter(StickerManager manager) {
			this.manager = manager;
			this.icons = new Bitmap[manager.getCount()];
		}

		/**
		 * Recycles each cached icon and empties its slot; getView decodes again any slot that is
		 * null or recycled.
		 */
		void recycle() {
			for (int i = 0; i < icons.length; i++) {
				if (icons[i] != null && !icons[i].isRecycled()) {
					icons[i].recycle();
				}
				icons[i] = null;
			}
		}

		@Override
		public int getCount() {
			return manager.getCount();
		}

		@Override
		public Object getItem(int position) {
			return manager.getResource(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// A square 64 dp cell, for example 128 x 128 pixels at density 2.
				int size = (int) (64 * context.getResources().getDisplayMetrics().density);
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			if (icons[position] == null || icons[position].isRecycled()) {
				icons[position] = manager.getResource(position).getIconBitmap();
			}
			imageView.setImageBitmap(icons[position]);
			return imageView;
		}
	}
}
