package com.baoyz.swipemenulistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.R;

/**
 * Pull-to-refresh around a {@link SwipeMenuListView}. Like PullToRefreshListView with list
 * extras on (the default, ptrListViewExtrasEnabled), the list has an empty header row, so
 * onItemClick positions are one more than the adapter's; onMenuItemClick positions are not.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new SwipeMenuListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		if (a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true)) {
			getRefreshableView().addHeaderView(new FrameLayout(getContext()), null, false);
		}
	}
}
