/*
 * Binds the goods rows of one order to list items. Each item shows an image loaded through the
 * app's bitmap utility, plus the name, specification and quantity from the row's JSON. setData
 * keeps the caller's list by reference and asks the list to redraw, so the count is zero until it
 * is called.
 */
package com.solrazo.yimei.order_manegement;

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

public class GoodsOrderDetailByStoreAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData runs; getCount treats null as empty.
     */
    private ArrayList<JSONObject> jsonData;
    
    public GoodsOrderDetailByStoreAdapter(Context context){
        mContext = context;
    }
    public void setData(ArrayList<JSONObject> listJsonObject){
        jsonData = listJsonObject;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (jsonData == null) ? 0 : jsonData.size();
    }

    @Override
    public Object getItem(int position) {
        return jsonData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no view to recycle; its child views are then
        // fetched by id through ViewHolder.get.
        if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_order_detail_by_store_listview_item, parent, false);
        }
        ImageView iv_goods = ViewHolder.get(convertView, R.id.goods_order_detail_item_iv_goodsImg);
        TextView tv_name = ViewHolder.get(convertView, R.id.goods_order_detail_item_tv_goodsName);
        TextView tv_standard = ViewHolder.get(convertView, R.id.goods_order_detail_item_tv_goodsStandard);
        TextView tv_goodsNumber = ViewHolder.get(convertView, R.id.goods_order_detail_item_tv_goodsNumber);
        
        try {
	    // Keys are read in this order: image, name, specification, quantity. The first missing key
	    // throws and skips the rest of this row's fields.
	    MyApp.getInstance().getBitmapUtils().display(iv_goods, jsonData.get(position).getString("goods_image"));
	    tv_name.setText(jsonData.get(position).getString("goods_name"));
	    tv_standard.setText(jsonData.get(position).getString("specification"));
	    tv_goodsNumber.setText(jsonData.get(position).getString("quantity"));
	} catch (JSONException e) {
	    e.printStackTrace();
	}
        return convertView;
    }
}
