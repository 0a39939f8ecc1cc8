/*
 * Turns a JSON array of keyword objects into list rows, each row showing the object's keyword
 * text.
 */
package com.solrazo.yimei.search;

import android.content.Context;

import com.solrazo.yimei.R;
import com.solrazo.yimei.utils.RowAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门搜索关键字的适配器: one row per {keyword} object; getItem(i) is that object.
 */
public class SearchKeyWordAdapter extends RowAdapter {

	public SearchKeyWordAdapter(Context context) {
		super(context, R.layout.search_keyword_item, R.id.search_keyword_tv, null);
	}

	/** null clears the list. */
	public void setData(JSONArray array) {
		List<JSONObject> list = null;
		if (array != null) {
			list = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				// Entries are read in array order, so row i always matches array element i.
				list.add(array.optJSONObject(i));
			}
		}
		items = list;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(int position) {
		return ((JSONObject) items.get(position)).optString("keyword");
	}
}
