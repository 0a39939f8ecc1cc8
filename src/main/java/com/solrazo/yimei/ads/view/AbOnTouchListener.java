package com.solrazo.yimei.ads.view;

import android.view.MotionEvent;

/**
 * 
* ClassName: AbOnTouchListener 
 * @Description: touch接口
 */
public interface AbOnTouchListener {
	
	/**
	 * Receives the raw MotionEvent; with no return value it cannot consume it.
	 */
	void onTouch(MotionEvent event);

}
