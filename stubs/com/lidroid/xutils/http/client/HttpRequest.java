// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.http.client;

/**
 * Holds the request method enum that {@link com.lidroid.xutils.HttpUtils#send} takes.
 */
public class HttpRequest {

	/** The methods the app sends: POST only. */
	public enum HttpMethod {
		POST
	}
}
