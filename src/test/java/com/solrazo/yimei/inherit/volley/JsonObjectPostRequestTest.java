/*
 * Checks JsonObjectPostRequest by itself, without a network: the map it is given becomes a UTF-8
 * form body that is never cached, and the raw response bytes are parsed into a JSONObject or
 * turned into a ParseError.
 */
package com.solrazo.yimei.inherit.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric supplies a working org.json, which the plain Android stubs lack.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonObjectPostRequestTest {

	private static JsonObjectPostRequest request(Map<String, String> map) {
		// The listeners are null because the tests call getBody and parseNetworkResponse directly
		// and never send the request.
		return new JsonObjectPostRequest("http://www.shop.example/api.php?app=member&act=api_login", map, null, null);
	}

	@Test
	public void postsTheMapAsAUtf8Form() throws Exception {
		// A LinkedHashMap keeps insertion order, so the expected body can be a fixed string.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("user_name", "张 三");
		map.put("password", "a&b=c");
		JsonObjectPostRequest request = request(map);
		// Worked example: the space becomes "+", each Chinese character becomes its UTF-8 percent
		// bytes, "&" and "=" inside a value become %26 and %3D, and every pair, including the
		// last, ends with "&".
		assertEquals("user_name=%E5%BC%A0+%E4%B8%89&password=a%26b%3Dc&", new String(request.getBody(), "UTF-8"));
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.getBodyContentType());
		assertFalse(request.shouldCache());
		// A null map gives an empty body, not an exception.
		assertEquals(0, request(null).getBody().length);
	}

	@Test
	public void readsTheAnswerAsAJsonObject() throws Exception {
		Response<JSONObject> ok = request(null).parseNetworkResponse(
				new NetworkResponse("{\"ErrNum\":\"0\",\"ErrMsg\":\"成功\"}".getBytes("UTF-8")));
		assertTrue(ok.isSuccess());
		assertEquals("成功", ok.result.getString("ErrMsg"));
		Response<JSONObject> html = request(null).parseNetworkResponse(
				new NetworkResponse("<html>502</html>".getBytes("UTF-8")));
		// A non-JSON answer, such as a proxy's HTML error page, comes back as a ParseError instead
		// of being thrown.
		assertTrue(html.error instanceof ParseError);
	}
}
