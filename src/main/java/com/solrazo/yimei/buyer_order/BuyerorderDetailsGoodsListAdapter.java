/*
 * Shows the goods of a buyer order as list rows, one row per JSONObject in the list given to
 * initData. getView inflates a row view or reuses the one passed in, then fills the name,
 * specification and quantity text from the item's keys. It then hands the item's goods_image
 * string to the app's shared bitmap loader for the row's image view.
 */
package com.solrazo.yimei.buyer_order;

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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerorderDetailsGoodsListAdapter extends BaseAdapter {
    /**
     * Stays null until initData runs, and getCount treats null as empty, so no rows are requested
     * before then.
     */
    private List<JSONObject> arrayList;
    private Context context;

    public BuyerorderDetailsGoodsListAdapter(Context _context) {
        context = _context;
    }

    /**
     * Keeps the given list itself, not a copy, as the row source; a later call replaces it.
     */
    public void initData(Context context, List<JSONObject> arrayList) {
        this.arrayList = arrayList;
    }

    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public Object getItem(int position) {
        return arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View v, ViewGroup parent) {
        // A reused row keeps its previous texts and image until they are overwritten below.
        if (v == null) {
            v = LayoutInflater.from(this.context)
                    .inflate(
                            R.layout.buyerorderdetailsgoodslistadapter_style,
                            parent, false);
        }
        ImageView order_goods_image = (ImageView) ViewHolder.get(v,
                R.id.order_goods_image);
        TextView order_goods_name = (TextView) ViewHolder.get(v,
                R.id.order_goods_name);
        TextView order_goods_size = (TextView) ViewHolder.get(v,
                R.id.order_goods_size);
        TextView order_goods_num = (TextView) ViewHolder.get(v,
                R.id.order_goods_num);
        // Keys are read in order, and a missing key throws JSONException, so the remaining views
        // keep whatever a reused row held; the image is loaded only when all four keys are
        // present.
        try {
            String imString = arrayList.get(position).getString("goods_image");
            order_goods_name.setText(arrayList.get(position).getString(
                    "goods_name"));
            order_goods_size.setText(arrayList.get(position).getString(
                    "specification"));
            order_goods_num.setText(arrayList.get(position).getString(
                    "quantity"));
            MyApp.getInstance().getBitmapUtils()
                    .display(order_goods_image, imString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
