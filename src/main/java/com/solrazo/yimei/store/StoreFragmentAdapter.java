/*
 * List adapter for stores, each row built from one JSONObject. getView reads the keys
 * default_image, goods_name, address, price, comments, evaluation, mk_price and distance into a
 * reused row view. A missing key raises JSONException, which stops binding at that point and
 * leaves the later fields as a recycled view had them. getDistance turns a distance in metres into
 * a short "m" or "km" label.
 */
package com.solrazo.yimei.store;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragmentAdapter extends BaseAdapter {
	private static final String TAG = "StoreFragmentAdapter";
	private Context mContext;
	private ArrayList<JSONObject> mArrayJsonData;

	public StoreFragmentAdapter(Context c) {
		this.mContext = c;
	}

	public void setData(ArrayList<JSONObject> ArrayJsonData) {
		// Keeps the caller's list reference, so later changes to that list show up on the next
		// redraw.
		mArrayJsonData = ArrayJsonData;
		notifyDataSetChanged();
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
					R.layout.store_fragment_lv_item, parent, false);
		}
		ImageView img = (ImageView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_img);
		TextView tv_goods = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_goods);
		TextView tv_address = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_address);
		TextView tv_distance = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_distance);
		RatingBar ratingBar = (RatingBar) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_ratingBar);
		TextView tv_total = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_total);
		TextView tv_oldPrice = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_oldPrice);
		TextView tv_newPrice = (TextView) ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_newPrice);
		LinearLayout lil_score=(LinearLayout)ViewHolder.get(convertView,
				R.id.store_fragment_lv_item_lil_score);
		try {
			MyApp.getInstance()
					.getBitmapUtils()
					.display(img,
							mArrayJsonData.get(position).getString(
									"default_image"));
			tv_goods.setText(mArrayJsonData.get(position)
					.getString("goods_name"));
			tv_address
					.setText(mArrayJsonData.get(position).getString("address"));
			// OR-ing the strike-through flag into the current flags keeps the others, and setting
			// it again on a recycled row has no further effect.
			tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			tv_oldPrice.setText("原价：" + mArrayJsonData.get(position).getString("price"));
			
			 
			// A count of "0" or "" hides the score block. Any other value, for example "12", is
			// shown as "12评".
			if (mArrayJsonData.get(position).getString("comments").equals("0")||mArrayJsonData.get(position).getString("comments").equals("")
					||mArrayJsonData.get(position).getString("comments").equals(null)) {
				lil_score.setVisibility(View.GONE);
			}
			else {
				lil_score.setVisibility(View.VISIBLE);
				tv_total.setText(mArrayJsonData.get(position)
						.getString("comments") + "评");
			}
			// An evaluation that is empty or not a number, as for an unrated store, shows no stars.
			try {
				ratingBar.setRating(Float.valueOf(mArrayJsonData.get(position).getString("evaluation")));
			} catch (NumberFormatException e) {
				ratingBar.setRating(0);
			}
			tv_newPrice.setText("￥"+mArrayJsonData.get(position).getString("mk_price"));
			// For example a distance of "1234" is shown as "1.234km".
			tv_distance.setText(getDistance(mArrayJsonData.get(position).getString("distance")));
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return convertView;
	}
	/**
	 * Below 1000 the value is printed as a double with "m", e.g. "850" gives "850.0m". Otherwise
	 * it is divided by 1000, cut to 8 characters, and a trailing ".0" is dropped: "1234" gives
	 * "1.234km", "1250" gives "1.25km", "12345.678" gives "12.34567km" and "1000" gives "1km".
	 * Text that does not parse, or "NaN", gives "".
	 */
	public String getDistance(String distance){
		String result="";
		try {
			double dis=Double.parseDouble(distance);
			// Negative values also land here, for example "-5" gives "-5.0m".
			if(dis<1000){
				result+=dis;
				result+="m";
			}else if (dis>=1000) {
				// "Infinity" parses and gives the 8-character "Infinity", which is not cut and
				// becomes "Infinitykm".
				result+=(dis/1000.0);
				if(result.length()>8)
					result=result.substring(0, 8);//保存8位字符串
				if(result.endsWith(".0"))
					result=result.substring(0, result.length()-2);
				result+="km";

			}
		} catch (Exception e) {
		}
		return result;
		
	}
}
