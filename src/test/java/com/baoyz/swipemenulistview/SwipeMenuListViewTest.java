/*
 * Checks the swipe menu of a SwipeMenuListView inside its pull-to-refresh wrapper under
 * Robolectric. A row is dragged open with synthetic touch events, its scroll is settled by
 * advancing the main looper, and then a menu button is clicked. The three listeners all append to
 * heard, so the last assertion checks which events fire, their order, and that each reports the
 * adapter position rather than the list child index.
 */
package com.baoyz.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	private final List<String> heard = new ArrayList<String>();

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta state; the event is recycled
		// once the synchronous dispatch returns.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void settle(SwipeMenuLayout row) {
		// Moves the main looper's clock a second on so the scroll animation has run its course,
		// then calls computeScroll directly so the row takes the scroller's end position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.computeScroll();
	}

	@Test
	public void swipedRowMenuReportsAdapterPositionAndIndex() {
		final Context context = RuntimeEnvironment.getApplication();
		PullToRefreshSwipeMenuListView ptr = new PullToRefreshSwipeMenuListView(context);
		SwipeMenuListView list = ptr.getRefreshableView();
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				for (String title : new String[] { "置顶", "删除" }) {
					SwipeMenuItem item = new SwipeMenuItem(context);
					item.setBackground(new ColorDrawable(0xFFF93F25));
					// Two items of 100 px make the menu 200 px wide, which is the scroll the open
					// row must reach.
					item.setWidth(100);
					item.setTitle(title);
					menu.addMenuItem(item);
				}
			}
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				heard.add("start " + position);
			}

			@Override
			public void onSwipeEnd(int position) {
				heard.add("end " + position);
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				heard.add("click " + position + " " + index);
				return false;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// Measuring and laying out at 480 by 800 makes the list create its child rows, which
		// getChildAt below needs.
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);

		// list row 2 is adapter row 1: row 0 is the header
		SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(2);
		float y = row.getTop() + row.getHeight() / 2f;
		// A 200 px drag to the left along the row's middle, from x 400 to 200, in two moves.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 200, y);
		settle(row);
		// The open row is scrolled by the full menu width, 2 times 100 px.
		assertEquals(200, row.getScrollX());

		// Clicks the menu item at index 1; the row is expected to close again, back to scroll 0.
		row.menuView.getChildAt(1).performClick();
		settle(row);
		assertEquals(0, row.getScrollX());
		assertEquals(Arrays.asList("start 1", "end 1", "click 1 1"), heard);
	}
}
