package com.solrazo.yimei.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.callback.ActivityCallback;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the goods, store and message screens: favourites, sharing, message text.
 */
public class ToolUtils {

	public static int dp2px(Context context, int dp) {
		return Tools.dip2px(context, dp);
	}

	/** True for the favourite type "goods" (the other type is "store"). */
	public static boolean isGoods(String type) {
		return "goods".equals(type);
	}

	/**
	 * Message text for a list row: full-width characters (a full-width space, letters, digits and
	 * punctuation such as ，！？：) become their half-width forms and 【】 become [], so the text
	 * wraps evenly.
	 */
	public static String StringFilter(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			if (c == '\u3000')
				c = ' ';
			else if (c >= '\uFF01' && c <= '\uFF5E')
				c -= 0xFEE0;
			else if (c == '【')
				c = '[';
			else if (c == '】')
				c = ']';
			sb.append(c);
		}
		return sb.toString();
	}

	public static void showShare(Context context) {
		ShareUtil.showShare(context);
	}

	/** Adds goods or a store (type "goods" / "store") to the user's favourites. */
	public static void favoriteAdd(Context context, String type, String id, ActivityCallback callback) {
		postFavorite(context, Data.getUserFavoriteAddUrl(), type, id, callback);
	}

	/** Drops goods or a store from the user's favourites. */
	public static void favoriteDelecte(Context context, String type, String id, ActivityCallback callback) {
		postFavorite(context, Data.getUserFavoriteDropUrl(), type, id, callback);
	}

	/**
	 * Posts token, type and id. The callback gets true for ErrNum "0"; otherwise, also on a
	 * network error, false, after the server's ErrMsg (if any) is toasted.
	 */
	private static void postFavorite(final Context context, String url, String type, String id,
			final ActivityCallback callback) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("type", type);
		map.put("id", id);
		MyApp.getInstance().getRequestQueue().add(new JsonObjectPostRequest(url, map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						boolean ok = "0".equals(response.optString("ErrNum"));
						if (!ok && response.has("ErrMsg"))
							Toast.makeText(context, response.optString("ErrMsg"), Toast.LENGTH_SHORT).show();
						callback.favViewRefresh(ok);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.favViewRefresh(false);
					}
				}));
	}
}
