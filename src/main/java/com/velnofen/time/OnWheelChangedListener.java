package com.velnofen.time;

/**
 * Wheel changed listener interface. <br/>
 * The onChanged() method is called whenever current wheel positions is changed:
 * 当前轮的位置改变时，调用OnChanged（）方法：新的项目变得可见。 旧项目被隐藏
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
