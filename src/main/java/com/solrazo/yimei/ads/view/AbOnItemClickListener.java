package com.solrazo.yimei.ads.view;

/**
 * 
 * ClassName: AbOnItemClickListener 
 * @Description: 点击事件接口
 */
public interface AbOnItemClickListener {
	
	/**
	 * Receives the position of the clicked item.
	 */
	void onClick(int position);

}
