// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks of HttpUtils.send; all of them run on the main thread.
 */
public abstract class RequestCallBack<T> {

	/**
	 * Called once the request body has been sent (current == total, isUploading true).
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
