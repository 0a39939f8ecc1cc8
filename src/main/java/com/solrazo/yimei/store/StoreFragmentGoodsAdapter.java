/*
 * List adapter for goods, each row built from one JSONObject. getView shows the image, the name,
 * the price from mk_price and the sales count from real_sales in a reused row view. setData keeps
 * its own copy of the list. getDistance formats a distance in metres in the same way as the store
 * adapter, except that it does not drop a trailing ".0".
 */
package com.solrazo.yimei.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragmentGoodsAdapter extends BaseAdapter {
	private static final String TAG = "StoreFragmentGoodsAdapter";
	private Context mContext;
	private ArrayList<JSONObject> mArrayJsonData;

	public StoreFragmentGoodsAdapter(Context c) {
		this.mContext = c;
	}

	public void setData(ArrayList<JSONObject> ArrayJsonData) {
		if (ArrayJsonData != null) {
			// ArrayList.clone is a shallow copy: the caller can later add or remove items without
			// affecting the rows, but the JSONObjects themselves are shared.
			mArrayJsonData = (ArrayList<JSONObject>) ArrayJsonData.clone();
			notifyDataSetChanged();
		} else {
			// Passing null empties the list, since getCount then returns 0.
			mArrayJsonData = ArrayJsonData;
			notifyDataSetChanged();
		}

		
	}

	@Override
	public int getCount() {
		return mArrayJsonData == null ? 0 : mArrayJsonData.size();
	}

	@Override
	public Object getItem(int position) {

		return mArrayJsonData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_fragment_goods_lv_item, parent, false);
		}
		ImageView img = (ImageView) ViewHolder.get(convertView,
				R.id.store_fragment_goods_lv_item_img);
		TextView tv_goods = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_goods_lv_item_goodsName);
		TextView tv_Price = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_goods_lv_item_price);
		TextView tv_sales = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_goods_lv_item_sales);

		try {
			MyApp.getInstance()
					.getBitmapUtils()
					.display(img,
							mArrayJsonData.get(position).getString(
									"default_image"));
			tv_goods.setText(mArrayJsonData.get(position)
					.getString("goods_name"));
			
			tv_Price.setText("￥"+mArrayJsonData.get(position).getString("mk_price"));
			// For example a real_sales value of "35" shows as "35购买".
			tv_sales.setText(mArrayJsonData.get(position).getString("real_sales")+"购买");
			
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return convertView;
	}
	public String getDistance(String distance){
		String result="";
		try {
			double dis=Double.parseDouble(distance);
			// For example "850" gives "850.0m".
			if(dis<1000){
				result+=dis;
				result+="m";
			}else {
				result+=(dis/1000.0);
				// For example "12345.678" gives "12.345678", which is cut to "12.34567" and then
				// becomes "12.34567km".
				if(result.length()>8)
					result=result.substring(0, 8);//保存8位字符串
				result+="km";

			}
		} catch (Exception e) {
		}
		return result;
		
	}
}
