package com.solrazo.yimei.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Per-row view lookup for adapters: the views found in a row are kept in a SparseArray held in the
 * row's tag, so each id is looked up with findViewById only once per row.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
