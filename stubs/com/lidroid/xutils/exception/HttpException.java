// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.exception;

/**
 * The failure handed to RequestCallBack.onFailure: an I/O error or an HTTP status of 300 or more.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
