/*
 * Scroll callbacks for the x offset, stopping, and scrolling left or right.
 */
package com.solrazo.yimei.ads.view;

/**
 * 
 * ClassName: AbOnScrollListener 
 * @Description: Scroll监听事件
 */
public interface AbOnScrollListener {
	
	void onScroll(int scrollX);
	
	void onScrollStoped();
	
	void onScrollToLeft();
	
	void onScrollToRight();

}
