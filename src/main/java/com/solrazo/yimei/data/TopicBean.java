/*
 * Holds one topic's content text, readable only through its getter.
 */
package com.solrazo.yimei.data;

public class TopicBean extends BaseDataBean {

	private String content;

	public String getContent() {
		return content;
	}
}
