/*
 * Payload type held by MsgDetailBean. It extends BaseDataBean, so it is Serializable, and carries
 * one TopicBean.
 */
package com.solrazo.yimei.data;

public class MsgDetailDataBean extends BaseDataBean {

	private TopicBean topic;

	public TopicBean getTopic() {
		return topic;
	}

	public void setTopic(TopicBean topic) {
		this.topic = topic;
	}

}
