/*
 * Callback receiving the checked id whenever a value changes.
 */
package com.solrazo.yimei.ads.view;

/**
 * 
 * 
 * @Description: 值改变接口
 */
public interface AbOnChangeListener {
	
	abstract void onChange(int checkedId);

}
