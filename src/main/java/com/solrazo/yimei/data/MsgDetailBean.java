/*
 * Extends BaseBean with one MsgDetailDataBean payload, held in data and exposed by a getter and
 * setter.
 */
package com.solrazo.yimei.data;

public class MsgDetailBean extends BaseBean {

	private MsgDetailDataBean data;

	public MsgDetailDataBean getData() {
		return data;
	}

	public void setData(MsgDetailDataBean data) {
		this.data = data;
	}

}
