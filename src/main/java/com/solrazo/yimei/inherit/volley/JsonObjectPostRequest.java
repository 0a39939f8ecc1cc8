package com.solrazo.yimei.inherit.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * A POST of the map as a UTF-8 form (a null or empty map gives an empty body) whose answer is
 * read as a JSONObject; an answer that is not a JSON object is a ParseError. 5 s timeout. Answers
 * are not cached, since the same URL answers other bodies differently.
 */
public class JsonObjectPostRequest extends Request<JSONObject> {

	private final Map<String, String> map;
	private final Response.Listener<JSONObject> listener;

	public JsonObjectPostRequest(String url, Map<String, String> map,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.map = map;
		this.listener = listener;
		setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = super.getBody();
		return body != null ? body : new byte[0];
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
