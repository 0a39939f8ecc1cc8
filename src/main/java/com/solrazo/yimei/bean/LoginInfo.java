package com.solrazo.yimei.bean;

import java.io.Serializable;

/**
 * The login answer {ErrNum, ErrMsg, data:{token, user_id, store_id, store_state, ...}} read with
 * Gson; kept as Data.info and saved by MyApp with Java serialization (file "login").
 */
public class LoginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserData data;

	public UserData getData() {
		return data;
	}

	/** The logged-in user; store_state "1" is a store owner. */
	public static class UserData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String token;
		private String user_id;
		private String store_id;
		private String store_state;

		public String getToken() {
			return token;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getStore_id() {
			return store_id;
		}

		public String getStore_state() {
			return store_state;
		}
	}
}
