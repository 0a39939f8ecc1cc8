package com.solrazo.yimei.search;

import android.content.Context;

/**
 * 搜索历史的适配器: the same rows as the hot keywords, {keyword} objects.
 */
public class HistoryKeyWordAdapter extends SearchKeyWordAdapter {

	public HistoryKeyWordAdapter(Context context) {
		super(context);
	}
}
