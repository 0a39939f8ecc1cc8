package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A row of a {@link SwipeMenuListView}: the adapter's view with the menu laid out to its right,
 * off screen. Scrolling the row left by up to the menu's width brings the menu in.
 */
class SwipeMenuLayout extends ViewGroup {

	final SwipeMenu menu;
	final LinearLayout menuView;
	View content;
	/** The row's position in the list's adapter. */
	int position;
	private final Scroller mScroller;

	SwipeMenuLayout(View content, SwipeMenu menu, final SwipeMenuListView list) {
		super(content.getContext());
		this.menu = menu;
		this.content = content;
		mScroller = new Scroller(getContext());
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			LinearLayout button = new LinearLayout(getContext());
			button.setOrientation(LinearLayout.VERTICAL);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundDrawable(item.background);
			if (item.icon != null) {
				ImageView icon = new ImageView(getContext());
				icon.setImageDrawable(item.icon);
				button.addView(icon);
			}
			if (item.title != null) {
				TextView title = new TextView(getContext());
				title.setText(item.title);
				title.setTextSize(item.titleSize);
				title.setTextColor(item.titleColor);
				button.addView(title);
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					list.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		addView(content);
		addView(menuView);
	}

	void setContent(View content) {
		removeView(this.content);
		this.content = content;
		addView(content, 0);
	}

	int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	/** Shows x pixels of the menu at once. */
	void swipeTo(int x) {
		mScroller.abortAnimation();
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	/** Slides until x pixels of the menu show: 0 closes it, getMenuWidth() opens it. */
	void smoothTo(int x) {
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
		setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = content.getMeasuredWidth(), height = content.getMeasuredHeight();
		content.layout(0, 0, width, height);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
	}
}
