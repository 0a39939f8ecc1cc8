/*
 * Holds the message list; getList hands back the stored list itself, not a copy.
 */
package com.solrazo.yimei.data;

import java.util.LinkedList;

public class MsgDataBean extends BaseDataBean {

	private LinkedList<MsgDataListBean> list;

	public LinkedList<MsgDataListBean> getList() {
		return list;
	}
}
