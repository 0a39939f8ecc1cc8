/*
 * Adapter for the child category pane that shows each JSONObject's "image" and "cate_name" in a
 * row inflated from goods_category_child_item. It keeps a reference to the caller's list rather
 * than a copy, so refilling that list and calling notifyDataSetChanged changes what the rows show.
 */
package com.solrazo.yimei.category;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.inherit.volley.MemoryCache;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryChildAdapter extends BaseAdapter {
	private static final String TAG = "GoodsCategoryChildAdapter";
	private ArrayList<JSONObject> jsonObjData;
	private Context mContext;
	private ImageLoader imageLoader;
	private RequestQueue rQueue;

	public GoodsCategoryChildAdapter(Context context,ArrayList<JSONObject> jsonObjData) {
		this.mContext = context;
		this.jsonObjData = jsonObjData;
		rQueue = MyApp.getInstance().getRequestQueue();
		// An ImageLoader backed by a MemoryCache on the app-wide request queue.
		imageLoader = new ImageLoader(rQueue, new MemoryCache());
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the pane shows no rows.
		return jsonObjData == null ? 0 : jsonObjData.size();
	}

	@Override
	public Object getItem(int position) {
		return jsonObjData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		TextView tv = null;
		if (convertView == null) {
			// Inflates only when there is no recycled row to reuse.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_category_child_item, parent, false);
		}
		iv = ViewHolder.get(convertView, R.id.goods_category_child_item_iv);
		tv = ViewHolder.get(convertView, R.id.goods_category_child_item_tv);
		// Image and name are read in one try block, so a missing "image" key also leaves the row's
		// name unset.
		try {
			MyApp.getInstance().getBitmapUtils().display(iv, jsonObjData.get(position).getString("image"));
			tv.setText(jsonObjData.get(position).getString("cate_name"));
		} catch (JSONException e) {
			Log.d(TAG, "商品分类错误" + jsonObjData);
			e.printStackTrace();
		}
		return convertView;
	}
}
