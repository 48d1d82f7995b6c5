/*
 * Robolectric tests for WBHorizontalListView, fed by ten 100×50 px TextViews inside a 350×60
 * layout. They check left-to-right placement, that a tap reports the item under it, that scrolling
 * by offset or by x stays clamped, that a drag moves items without a click, and that a data change
 * plus a new layout rebuilds the children. The adapter reads count and the click listener writes
 * clicked; JUnit builds a new instance for each test, so each test starts at 10 and -1.
 */
package org.win.lib;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.win.lib.resource.widget.WBHorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class WBHorizontalListViewTest {

	private int count = 10;
	/**
	 * -1 means no item click has been reported.
	 */
	private int clicked = -1;

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			// The fixed 100 px width puts item n at x = 100·n, so item 2 sits at 200 and ten items
			// span 1000 px.
			v.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
			v.setText("item " + position);
			return v;
		}
	};

	private WBHorizontalListView listView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WBHorizontalListView list = new WBHorizontalListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});
		layout(list);
		return list;
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 350, 60);
	}

	private static void touch(View v, int action, float x) {
		// The arguments are down time, event time, action, x, y and meta state; y = 20 lies inside
		// the 60 px height.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void laysItemsLeftToRightAndReportsTappedItem() {
		WBHorizontalListView list = listView();
		// All ten items are children even though only 350 of the 1000 px show.
		assertEquals(10, list.getChildCount());
		assertEquals(0, list.getChildAt(0).getLeft());
		assertEquals(200, list.getChildAt(2).getLeft());

		// x = 250 falls in item 2's span, 200 to 300.
		touch(list, MotionEvent.ACTION_DOWN, 250);
		touch(list, MotionEvent.ACTION_UP, 250);
		assertEquals(2, clicked);
	}

	@Test
	public void scrollsByOffsetAndDragWithinContent() {
		WBHorizontalListView list = listView();
		list.scrollToOffset(180);
		// Offset 180 moves item 2 from 200 to 20.
		assertEquals(20, list.getChildAt(2).getLeft());
		list.scrollToX(5000);
		// Scrolling is capped at 1000 − 350 = 650, so item 0 sits at −650.
		assertEquals(350 - 1000, list.getChildAt(0).getLeft());
		// The offset is absolute, not relative: −100 clamps to 0 instead of landing at 550.
		list.scrollToOffset(-100);
		assertEquals(0, list.getChildAt(0).getLeft());

		touch(list, MotionEvent.ACTION_DOWN, 300);
		touch(list, MotionEvent.ACTION_MOVE, 250);
		touch(list, MotionEvent.ACTION_MOVE, 150);
		touch(list, MotionEvent.ACTION_UP, 150);
		// The 150 px drag from 300 to 150 shifts item 0 to −150 and does not count as a tap.
		assertEquals(-150, list.getChildAt(0).getLeft());
		assertEquals(-1, clicked);
	}

	@Test
	public void followsAdapterDataChanges() {
		WBHorizontalListView list = listView();
		// getCount reads this field, so the change only shows after the notify and a new layout.
		count = 3;
		adapter.notifyDataSetChanged();
		layout(list);
		assertEquals(3, list.getChildCount());
	}
}
