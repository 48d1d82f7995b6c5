package org.win.lib.resource.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.win.lib.resource.adapter.ResImageAdapter;

/**
 * A horizontal, scrollable strip of an adapter's items; the selected one is backed with the
 * adapter's selected colour. A click selects the item and reports (view, position, name).
 */
public class ResImageLayout extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, String name);
	}

	public OnItemClickListener onItemClickListener;

	private LinearLayout strip;
	private ResImageAdapter adapter;
	private int selected = -1;

	public ResImageLayout(Context context) {
		super(context);
		init();
	}

	public ResImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(getContext());
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setSelectImageLocation(int position) {
		selected = position;
		markSelected();
	}

	public void setAdapter(ResImageAdapter adapter) {
		this.adapter = adapter;
		strip.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(i, null, strip);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selected = position;
					markSelected();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position, ResImageLayout.this.adapter.getItem(position).getName());
					}
				}
			});
			strip.addView(item);
		}
		markSelected();
	}

	private void markSelected() {
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < strip.getChildCount(); i++) {
			strip.getChildAt(i).setBackgroundColor(i == selected ? adapter.getSelectedColor() : Color.TRANSPARENT);
		}
	}
}
