package com.velnofen.time;

/**
 * Wheel scrolled listener interface. 轮滚动的接口 <br/>
 * The onScrollingStarted() and onScrollingFinished() methods are called when
 * scrolling starts or finishes:
 * 当开始滚动或结束滚动时，将调用onScrollingStarted（）和onScrollingFinish（）方法：
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * 滚动开始时要调用的回调方法。
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
