/*
 * Renders each seller order as a row with its number, amount, formatted time, a status label, a
 * ship button and a grid of the order's goods images. getView reads these from the order's JSON.
 * Status picks the label text and colour and whether the button shows, and only status "20" wires
 * the button to open the order detail screen. The images come from the order_goods object and feed
 * a new inner image adapter on each bind, which loads each URL through the app's bitmap utility.
 */
package com.solrazo.yimei.order_manegement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOrderStoreAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The same list instance the activity builds; it is null until setData runs, and getCount
	 * treats null as empty.
	 */
	private ArrayList<JSONObject> mListJsonData;
	
	public GoodsOrderStoreAdapter(Context mContext){
		this.mContext = mContext;
	}
	public void setData(ArrayList<JSONObject> arrayList){
		mListJsonData = arrayList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return (mListJsonData==null)?0:mListJsonData.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Indexed by adapter position, so callers in the pull-to-refresh list must subtract the
		// header row first.
		return mListJsonData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_order_store_item,parent,false);
		}
		
		TextView order_number = ViewHolder.get(convertView,R.id.goods_order_tv_number);
		TextView order_money = ViewHolder.get(convertView,R.id.goods_order_tv_money);
		TextView order_time = ViewHolder.get(convertView,R.id.goods_order_tv_time);
		TextView order_state = ViewHolder.get(convertView,R.id.goods_order_tv_state);
		final Button order_but = ViewHolder.get(convertView, R.id.goods_order_btn_buy);
		GridView gridView = ViewHolder.get(convertView, R.id.goods_order_store_gridView);
		
		
		try {
			order_number.setText(mListJsonData.get(position).getString("order_sn"));
			order_money.setText(mListJsonData.get(position).getString("order_amount"));
			order_time.setText(Tools.getAddTime(mListJsonData.get(position).getString("add_time")));
			// Declared final so the click listener created below can capture it.
			final String order_id = mListJsonData.get(position).getString("order_id");
			String states = mListJsonData.get(position).getString("status");
			// A null or empty status skips the whole block. The ifs are independent but test
			// distinct values, so at most one runs.
			if(states!=null && !states.equals("")){
				if (states.equals("0")) {
					order_state.setTextColor(Color.GRAY);
					order_state.setText("已取消");
					// INVISIBLE rather than GONE keeps the button's space in the row.
					order_but.setVisibility(View.INVISIBLE);
				}if (states.equals("11")) {
					order_state.setTextColor(Color.GRAY);
					order_state.setText("待付款");
					order_but.setVisibility(View.INVISIBLE);
				}if (states.equals("20")) {
					order_state.setTextColor(Color.RED);
					order_state.setText("待发货");
					order_but.setText("发货");
					order_but.setVisibility(View.VISIBLE);
					order_but.setEnabled(true);
					// A new listener is set on each bind with status "20", replacing any listener
					// the recycled row carried, so it opens the detail for this row's order_id.
					order_but.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent;
							intent = new Intent(mContext,GoodsOrderDetailByStoreActivity.class);
							intent.putExtra("order_id", order_id);
							mContext.startActivity(intent);
						}
					});
				}if (states.equals("30")) {
					order_state.setTextColor(Color.RED);
					order_state.setText("已发货");
					order_but.setVisibility(View.INVISIBLE);
				}if (states.equals("40")) {
					order_state.setTextColor(Color.RED);
					order_state.setText("已完成");
					order_but.setVisibility(View.INVISIBLE);
				}
			}
		} catch (JSONException e) {
			Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		try {
			// order_goods is an object keyed per item, and each value contributes its goods_image;
			// any missing key abandons the grid for this row with a toast.
			JSONObject jsonObjAll = mListJsonData.get(position).getJSONObject("order_goods");
			Iterator<String> interator = jsonObjAll.keys();
			ArrayList<String> arrayListimage = new ArrayList<String>();
			while(interator.hasNext()){
				String key = interator.next();
				JSONObject jsonObject = jsonObjAll.getJSONObject(key);
				arrayListimage.add(jsonObject.getString("goods_image"));
			}
			// A new image adapter is built on each bind, so once the loop finishes, a recycled
			// row's grid is backed by this order's images.
			GoodsOrderStoreImageAdapter imageAdapter = new GoodsOrderStoreImageAdapter();
			gridView.setAdapter(imageAdapter);
			imageAdapter.setData(arrayListimage);
		} catch (JSONException e) {
			Toast.makeText(mContext, "图片解析失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return convertView;
	}

    /**
     * Inner non-static class, so its getView can inflate rows with the outer adapter's mContext.
     */
    class GoodsOrderStoreImageAdapter extends BaseAdapter{
		private ArrayList<String> arrayListimage;

		public void setData(ArrayList<String> listJsonDataGallery){
			// A null list is ignored, which leaves the previous list, or a count of zero on a new
			// adapter.
			if(listJsonDataGallery!=null){
				arrayListimage = listJsonDataGallery;
			}
		}
		
		@Override
		public int getCount() {
			return (arrayListimage==null)?0:arrayListimage.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayListimage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_order_store_item_gridview_item, parent,false);
			}
			
			ImageView iv_goods = ViewHolder.get(convertView, R.id.goods_order_store_iv_img);
			MyApp.getInstance().getBitmapUtils().display(iv_goods, arrayListimage.get(position));
			
			return convertView;
		}
		
	}
}
