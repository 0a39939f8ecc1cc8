package com.baoyz.swipemenulistview;

/**
 * Fills the swipe menu of a new row of a {@link SwipeMenuListView}.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
