package com.solrazo.yimei.data;

import java.io.Serializable;

/**
 * Base of the Gson-read answers: ErrNum 0 is success (the server's "0" is read as a number).
 */
public class BaseBean implements Serializable {

	private int ErrNum;

	public int getErrNum() {
		return ErrNum;
	}
}
