package com.solrazo.yimei.goods_management;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.RowAdapter;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

/**
 * The picture grid of the goods and store editors: the entry "add" is the add tile, every other
 * entry an image URL.
 */
public class ImageAdapter extends RowAdapter {

	public ImageAdapter(Context context) {
		super(context, R.layout.image_grid_item, 0, null);
	}

	/** Callers pass the same list again after changing it, so this always refreshes. */
	public void setData(ArrayList<String> list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	protected void bind(View row, int position) {
		ImageView iv = ViewHolder.get(row, R.id.image_grid_item_imv);
		if ("add".equals(items.get(position))) {
			iv.setImageResource(R.drawable.addgoods);
		} else {
			MyApp.getInstance().getBitmapUtils().display(iv, getText(position));
		}
	}
}
