/*
 * Sticker picker view with a horizontal list of sticker groups and a ViewPager of sticker pages.
 * The two are kept in step: tapping a group turns the pager, and swiping to a page selects and
 * centers its group. Taps on stickers inside a page reach onItemClick, which resolves the resource
 * through StickerFactory and passes it to the OnStickerChooseListener. The same listener also
 * receives close events.
 */
package com.mirino.libsticker.sticker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.mirino.libsticker.R;
import com.mirino.libsticker.sticker2.StickerBarAdapter;
import com.mirino.libsticker.sticker2.StickerFactory;
import com.mirino.libsticker.sticker2.StickerPagerAdapter;

import org.win.lib.resource.SquareResource;
import org.win.lib.resource.widget.WBHorizontalListView;
import org.win.lib.util.ScreenUtil;

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {

	public interface OnStickerChooseListener {
		void onStickerChosen(SquareResource sticker);
		void onClose();
	}

	private Context context;
	private WBHorizontalListView listView;
	private ViewPager viewPager;
	private StickerBarAdapter groupAdapter;
	/**
	 * The listener is optional. Both the close button and sticker taps check it for null, so
	 * without one they do nothing.
	 */
	private OnStickerChooseListener listener;

	public StickerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public void initView(Context context) {
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_tool_sticker2, this, true);

		// close
		findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		// horizonal listview section
		listView = findViewById(R.id.group_horizontalListView);
		groupAdapter = new StickerBarAdapter(context);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When the page actually changes, setCurrentItem also fires onPageSelected, which
				// repeats setSelectedPosition and scrolls the list.
				groupAdapter.setSelectedPosition(position);
				viewPager.setCurrentItem(position);
			}
		});

		// pager section
		viewPager = findViewById(R.id.pager);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {	}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}

			@Override
			public void onPageSelected(int position) {
				groupAdapter.setSelectedPosition(position);
				// center the selected group item on screen
				int x = (position) * ScreenUtil.dip2px(StickerBarView.this.context, 90.0f)
						+ (ScreenUtil.dip2px(StickerBarView.this.context, 90.0f) - ScreenUtil.getScreenWidth(StickerBarView.this.context)) / 2;
				// With w as 90 dp in pixels, x lines the item's center up with the screen center.
				// For example, w = 270 and a screen width of 1080 give 2*270 + (270-1080)/2 = 135
				// for position 2. Position 0 yields a negative x.
				listView.scrollToX(x);
			}
		});

		// pager adapter
		StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(context);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setOnItemClickListener(this);

	}

	public void setOnStickerChooseListener(OnStickerChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Expects the parent's tag to be a StickerFactory.StickerTag naming the group; any other
		// tag type fails the cast. The position then selects the resource within that group's
		// manager.
		Object tag = parent.getTag();
		StickerFactory.StickerTag stickerTag = (StickerFactory.StickerTag) tag;
		if (listener != null) {
			listener.onStickerChosen(StickerFactory.getManager(context, stickerTag).getResource(position));
		}
	}


}
