/*
 * Wraps Volley's string request so that a form-parameter map and a timeout can be attached. The
 * four-argument constructor installs a retry policy and tags the request with itself. The
 * URL-and-map constructor always uses POST and stores the map that getParams later returns to
 * Volley as the request body.
 */
package com.solrazo.yimei.inherit.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class VolleyPostRequest extends StringRequest {
	private Map<String, String> map;
	/**
	 * In milliseconds. Field initializers run after the super constructor returns and before the
	 * rest of the constructor body, so the constructor's getTimeout() call already sees 5000.
	 */
	private int timeout=5000;//默认超时时间
	// 构造方法
	public VolleyPostRequest(int method, String url,Response.Listener<String> listener,Response.ErrorListener errorListener) {
		super(method, url,listener,errorListener);
		// Uses Volley's default retry count and backoff multiplier; only the timeout differs from
		// the library default.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(getTimeout(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		this.setRetryPolicy(retryPolicy);
		// Tagging the request with itself lets it be cancelled later through the queue, by the
		// request object itself.
		setTag(this);
	}	
	// 构造方法
	public VolleyPostRequest(String url, Map<String, String> map,
		Response.Listener<String> listener, Response.ErrorListener errorListener) {
		//默认都是post请求
		this(Method.POST,url, listener, errorListener);
		
		// Runs after the delegated constructor, so the parameters are in place before the request
		// is queued.
		setParam(map);
	}
	
	//设置请求参数
	public void setParam(Map<String, String> map){
		this.map = map;
	}
	// 重写getParams()方法
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads this when building the body. A null map means no form parameters are sent.
		return map;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		// Rebuilds the retry policy, because the one made in the constructor captured the old
		// timeout value.
		setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}
