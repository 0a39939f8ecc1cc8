/*
 * Holds the user's profile as nine string fields with getters only, so other code can read the
 * values but cannot change them through this class; any field never assigned is null.
 */
package com.solrazo.yimei.data;

/**
 * The user's profile; remarks holds the value picked with the age picker.
 */
public class PersonalDataBean extends BaseDataBean {

	private String realname;
	private String birthday;
	private String remarks;
	private String job;
	private String skin;
	private String address;
	private String mobile;
	private String cards;
	private String sex;

	public String getRealname() {
		return realname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getJob() {
		return job;
	}

	public String getSkin() {
		return skin;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCards() {
		return cards;
	}

	public String getSex() {
		return sex;
	}
}
