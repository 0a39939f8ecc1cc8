// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.http;

/**
 * A successful answer: {@link #result} is the response body.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
