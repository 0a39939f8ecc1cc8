package com.solrazo.yimei.data;

/**
 * One message of the list; add_time is in Unix seconds.
 */
public class MsgDataListBean extends BaseDataBean {

	private String msg_id;
	private String content;
	private String add_time;

	public String getMsg_id() {
		return msg_id;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}
}
