/*
 * Shows the goods of a service-type buyer order as list rows, mixing per-item fields with
 * order-wide fields. initData supplies the per-row JSONObjects, and setResponse supplies one order
 * response whose "data" object holds the duration, total count and remaining booking count.
 * getView combines both sources for each row, then passes goods_image to the app's shared bitmap
 * loader.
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

public class BuyerorderDetailsGoodsServerListAdapter extends BaseAdapter {
    private List<JSONObject> arrayList;
    private Context context;
    /**
     * One response is shared by every row, so all rows show the same duration and remaining-count
     * text whatever their position.
     */
    private JSONObject response;

    public BuyerorderDetailsGoodsServerListAdapter(Context _context) {
        context = _context;
    }

    /**
     * Keeps the given list itself, not a copy; getCount returns 0 while it is null.
     */
    public void initData(Context context, List<JSONObject> arrayList) {
        this.arrayList = arrayList;
    }

    public void setResponse(BuyerorderDetailsService buyerorderDetailsService,
                          JSONObject response) {
        this.response = response;
    }

    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater
                    .from(this.context)
                    .inflate(
                            R.layout.buyerorderdetailsgoods_server_listadapter_style,
                            parent, false);
        }
        ImageView order_goods_image = (ImageView) ViewHolder.get(v,
                R.id.order_goods_image);
        TextView order_goods_name = (TextView) ViewHolder.get(v,
                R.id.order_goods_name);
        // In this layout, the duration and count text goes into the view with id order_goods_size.
        TextView order_goods_server = (TextView) ViewHolder.get(v,
                R.id.order_goods_size);
        TextView order_goods_num = (TextView) ViewHolder.get(v,
                R.id.order_goods_num);
        TextView order_server_num = (TextView) ViewHolder.get(v,
                R.id.order_server_num);
        // setResponse must run before rows are drawn: a null response is not caught here. A missing
        // key or "data" object stops filling the row at that point.
        try {
            String imString = arrayList.get(position).getString("goods_image");
            order_goods_name.setText(arrayList.get(position).getString(
                    "goods_name"));
            // service duration and counts come from the shared order response
            JSONObject order = new JSONObject(response.toString())
                    .getJSONObject("data");
            // For example, time_limits "30" and total_number "10" give "时长:30天  次数:10": the
            // duration in days, then the count.
            order_goods_server.setText("时长:"
                    + order.getString("time_limits") + "天"
                    + "  次数:" + order.getString("total_number"));
            order_goods_num
                    .setText(arrayList.get(position).getString("quantity"));
            // For example, number_limits "4" shows "剩余预约次数:4", the remaining booking count.
            order_server_num.setText("剩余预约次数:"
                    + order.getString("number_limits"));
            // Reached only when every key above was found, so a row that fails gets no new image.
            MyApp.getInstance().getBitmapUtils()
                    .display(order_goods_image, imString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
