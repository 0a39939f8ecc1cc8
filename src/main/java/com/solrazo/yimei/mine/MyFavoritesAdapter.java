/*
 * Draws favourite rows from a JSONObject list it shares with the caller, reading goods fields or
 * store fields according to the type passed with setData. Rows reuse recycled views through a view
 * holder. removeItem deletes from that shared list, so the caller sees the removal too.
 */
package com.solrazo.yimei.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.ToolUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏（我的商品收藏）
 * 
 */
public class MyFavoritesAdapter extends BaseAdapter {
	private Context mContext;
	private List<JSONObject> mFavData;
	private String mType;

	public MyFavoritesAdapter(Context context) {
		this.mContext = context;
	}

	class MyFavoritesViewHolder {
		ImageView myfavorites_image;
		TextView myfavorites_title;
		TextView myfavorites_price;
	}
	@Override
	public int getCount() {
		// Zero until setData is first called, so the list shows empty before the first answer.
		return mFavData == null ? 0 : mFavData.size();
	}

	@Override
	public Object getItem(int position) {
		return mFavData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyFavoritesViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myfavorites_item, null);
			viewHolder = new MyFavoritesViewHolder();
			viewHolder.myfavorites_image = (ImageView) convertView
					.findViewById(R.id.myfavorites_itemimage);
			viewHolder.myfavorites_title = (TextView) convertView
					.findViewById(R.id.myfavorites_itemtitle);
			viewHolder.myfavorites_price = (TextView) convertView
					.findViewById(R.id.myfavorites_itemprice);

			convertView.setTag(viewHolder);
		} else {
			// Recycled rows keep their holder in the view tag, so the findViewById lookups happen
			// only once per inflated view.
			viewHolder = (MyFavoritesViewHolder) convertView.getTag();
		}
		try {
			MyApp.getInstance()
					.getBitmapUtils()
					.display(
							viewHolder.myfavorites_image,
							ToolUtils.isGoods(mType) ? mFavData.get(position)
									.getString("default_image") : "http://www.store.example/"
									+ mFavData.get(position).getString(
											"image_3"));
			viewHolder.myfavorites_title
					.setText(ToolUtils.isGoods(mType) ? mFavData.get(position)
							.getString("goods_name") : mFavData.get(position)
							.getString("store_name"));
			viewHolder.myfavorites_price
					.setText(ToolUtils.isGoods(mType) ? "￥"
							+ mFavData.get(position).getString("price")
							: mFavData.get(position).getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 更新列表
	 * 
	 * @param favData
	 */
	public void setData(List<JSONObject> favData, String type) {
		this.mFavData = favData;
		this.mType = type;
	}

	public void removeItem(JSONObject obj) {
		// Matching uses JSONObject's equals, inherited from Object, so only the same instance
		// taken from the list is removed.
		if (mFavData != null && mFavData.contains(obj)) {
			mFavData.remove(obj);
		}
	}
}
