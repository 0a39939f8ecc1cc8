package com.solrazo.yimei.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the simple lists: getItem(i) is the i-th item as given; each row is inflated from one
 * layout and filled by bind, by default with getText(position) on the TextView textId.
 */
public class RowAdapter extends BaseAdapter {
	private Context mContext;
	private int layout, textId;
	/** Kept as given, not copied; null shows no rows. */
	protected List<?> items;

	public RowAdapter(Context context, int layout, int textId, List<?> items) {
		mContext = context;
		this.layout = layout;
		this.textId = textId;
		this.items = items;
	}

	/** The text of the row at position. */
	protected String getText(int position) {
		return items.get(position).toString();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		bind(convertView, position);
		return convertView;
	}

	/** Fills the row at position. */
	protected void bind(View row, int position) {
		TextView tv = ViewHolder.get(row, textId);
		tv.setText(getText(position));
	}
}
