/*
 * Groups string and int constants: a site root equal to the one Data.getBaseDNSUrl returns,
 * AD_-prefixed key and type strings, and the nested RequestCode and KeyCode groups.
 */
package com.solrazo.yimei.data;

/**
 * 配置参数
 */
public class Config {

	public static final String BASE_URL = "http://www.shop.example/";
	public static final String AD_ID = "target_id";
	public static final String AD_TITLE = "title";
	public static final String AD_PIC = "pic";
	public static final String AD_TYPE_STROE = "store";
	public static final String AD_TYPE_GOODS = "goods";
	public static final String AD_TYPE = "type";

	public static final String AD_GOOD_ID = "goods_id";
	public static final String AD_STROE_ID = "store_id";

	/**
	 * The values 1 and 2 are distinct, so callers can tell the two codes apart when comparing
	 * them.
	 */
	public static class RequestCode {

		public static final int MSGDETAIL = 1;
		public static final int FAVDETAIL = 2;

	}

	public static class KeyCode {

		public static final String MSGID = "msg_id";

	}

}
