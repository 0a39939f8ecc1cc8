package com.solrazo.yimei.bean;

/**
 * Status part of a Gson-read answer: ErrNum "0" is success, ErrMsg the server's message.
 */
public class BaseInfo {

	protected String ErrNum;
	protected String ErrMsg;

	public String getErrNum() {
		return ErrNum;
	}

	public void setErrNum(String errNum) {
		ErrNum = errNum;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}
}
