package com.solrazo.yimei.goods_management;

import android.content.Context;

import com.solrazo.yimei.store.StoreSortAdapter;

import java.util.ArrayList;

/**
 * 上架/下架筛选的适配器: one row per label; getItem(i) is the i-th label.
 */
public class StoreIfShowAdapter extends StoreSortAdapter {

	public StoreIfShowAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}
}
