/*
 * Extends BaseBean with one MsgDataBean payload, read and replaced through a plain getter and
 * setter.
 */
package com.solrazo.yimei.data;

public class MsgBean extends BaseBean {

	private MsgDataBean data;

	public MsgDataBean getData() {
		return data;
	}

	public void setData(MsgDataBean data) {
		this.data = data;
	}

}
