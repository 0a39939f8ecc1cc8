package com.solrazo.yimei.costom_autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval while auto scroll is on, going back
 * to the first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Slide border mode: a swipe past the first or last page is left to the parent view. */
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private long interval = 1500;
	private int slideBorderMode;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll;
	private boolean stoppedByTouch;
	private float downX;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Time between two pages, in milliseconds. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 0 does nothing special at the ends; {@link #SLIDE_BORDER_MODE_TO_PARENT} hands the swipe on. */
	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	/** Whether a touch pauses auto scroll until the finger is lifted. */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		autoScroll = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if (stopScrollWhenTouch && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
			stoppedByTouch = false;
			startAutoScroll();
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && action == MotionEvent.ACTION_MOVE && getAdapter() != null) {
			int current = getCurrentItem();
			float dx = ev.getX() - downX;
			if ((current == 0 && dx > 0) || (current == getAdapter().getCount() - 1 && dx < 0)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return handled;
	}
}
