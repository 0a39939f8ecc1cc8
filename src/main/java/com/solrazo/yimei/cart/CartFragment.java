/*
 * Loads the cart on each resume when logged in, and empties the list when not. Every change goes
 * through post(), which adds the token. Each success answer carries the whole cart, so show() is
 * the one place that stores it, redraws the adapter, expands all stores and refreshes the total
 * and badge. The adapter reads the shared carts array and the editing flag on every bind. Its
 * listeners capture rec_id and quantity from the cart last shown. Pay copies the ticked goods per
 * store into MakeOrderActivity's intent.
 */
package com.solrazo.yimei.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.PreferenceUtil;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车: the cart (cart api_cart) grouped by store. Ticking a goods or a store, changing a
 * quantity and deleting are sent to the server (api_update, api_drop), whose answer is the new
 * cart; each answer redraws the list and the total and updates the tab badge ("cart_number" and
 * the showcartnum broadcast). Pay opens MakeOrderActivity with the ticked goods.
 */
public class CartFragment extends Fragment implements View.OnClickListener {
	/**
	 * getInstance keeps the fragment here and returns the same object, with its last cart, on
	 * every later call.
	 */
	private static CartFragment cf;
	private ExpandableListView listView;
	private View lil_bottom;
	private TextView tv_total, tv_edit;
	private CartAdapter adapter = new CartAdapter();
	/** The data of the last cart answer. */
	private JSONObject cart;
	/**
	 * One JSON object per store, each with a goods array. It starts empty so the adapter counts
	 * zero groups before the first answer.
	 */
	private JSONArray carts = new JSONArray();
	/** In edit mode a goods shows the quantity buttons and the delete button; a new view starts without. */
	private boolean editing;

	/** The one cart fragment; the arguments are not needed. */
	public static Fragment getInstance(Context context, String tag) {
		if (cf == null)
			cf = new CartFragment();
		return cf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cart_fragment, container, false);
		editing = false;
		ViewGroup content = (ViewGroup) view.findViewById(R.id.cart_fragment_content);
		// The empty layout sits in the content frame, and the list shows it in its place while the
		// adapter has no groups.
		View empty = inflater.inflate(R.layout.cart_empty_view, content, false);
		content.addView(empty);
		empty.findViewById(R.id.cart_empty_view_btn_back).setOnClickListener(this);
		listView = (ExpandableListView) view.findViewById(R.id.cart_fragment_expandlistview);
		listView.setGroupIndicator(null);
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		// Store rows stay open: a tap on one does not fold it.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		lil_bottom = view.findViewById(R.id.cart_fragment_lil_bottom);
		tv_total = (TextView) view.findViewById(R.id.cart_fragment_bottom_tv_total_content);
		tv_edit = (TextView) view.findViewById(R.id.cart_edit_text);
		view.findViewById(R.id.cart_layout_edit).setOnClickListener(this);
		view.findViewById(R.id.cart_fragment_bottom_btn_pay).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty map still gets the token in post().
		if (Data.isLogin()) {
			post(Data.getUserCartListUrl(), new HashMap<String, String>());
		} else {
			// Logged out: the list, total and bottom bar are cleared, but the badge and stored
			// cart_number are left as they were.
			show(null);
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		}
	}

	/** Posts the map with the token; a success answer holds the cart, which is then shown. */
	private void post(String url, Map<String, String> map) {
		// The caller's map itself gets the token added.
		map.put("token", Data.info.getData().getToken());
		MyApp.getInstance().getRequestQueue().add(new JsonObjectPostRequest(url, map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The answer can arrive after the fragment has left its activity; show() and the
				// toasts need the activity.
				if (getActivity() == null)
					return;
				try {
					// The list, update and drop endpoints all answer with the full cart, so one
					// success path serves them all.
					if (response.getString("ErrNum").equals("0")) {
						show(response.getJSONObject("data"));
					} else {
						Toast.makeText(getActivity(), response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** Ticks or unticks the comma-joined cart lines. */
	private void check(String recIds, boolean check) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("rec_id", recIds);
		map.put("check", check ? "1" : "0");
		post(Data.getUserCartUpdateUrl(), map);
	}

	/** Shows the cart (null: logged out, an empty cart) and passes its count to the tab badge. */
	private void show(JSONObject data) {
		cart = data;
		// Replaced on every answer; the adapter reads this field directly.
		carts = data == null ? new JSONArray() : data.optJSONArray("carts");
		adapter.notifyDataSetChanged();
		// Newly drawn groups start folded, so each refresh expands every store again; the group
		// click listener keeps them open.
		for (int i = 0; i < carts.length(); i++)
			listView.expandGroup(i);
		lil_bottom.setVisibility(carts.length() == 0 ? View.GONE : View.VISIBLE);
		// The server's amount string is shown as it comes; logged out shows 0.00.
		tv_total.setText("￥" + (data == null ? "0.00" : data.optString("amount")));
		if (data != null) {
			// optInt gives 0 when cart_num is missing. The count is saved to preferences and also
			// broadcast as the cartNum extra.
			int num = data.optInt("cart_num");
			PreferenceUtil.putInt("cart_number", num);
			Intent intent = new Intent("com.solrazo.yimei.showcartnum");
			intent.putExtra("cartNum", num);
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_layout_edit:
			// Only redraws the rows; nothing is sent to the server.
			editing = !editing;
			tv_edit.setText(editing ? R.string.cart_edit_fin : R.string.cart_edit);
			adapter.notifyDataSetChanged();
			break;
		case R.id.cart_empty_view_btn_back:
			((RadioButton) getActivity().findViewById(R.id.main_rb_home)).setChecked(true);
			break;
		case R.id.cart_fragment_bottom_btn_pay:
			pay();
			break;
		}
	}

	/**
	 * Opens MakeOrderActivity with allPrice (the ticked total) and cartInfo: one JSON string per
	 * store, its goods cut down to the ticked ones and "check" telling whether any is ticked.
	 */
	private void pay() {
		ArrayList<String> cartInfo = new ArrayList<String>();
		boolean any = false;
		try {
			for (int i = 0; i < carts.length(); i++) {
				// Parsing a copy keeps the cut-down goods list from changing carts, which the
				// adapter still shows.
				JSONObject store = new JSONObject(carts.getJSONObject(i).toString());
				JSONArray all = store.getJSONArray("goods"), goods = new JSONArray();
				for (int j = 0; j < all.length(); j++)
					if (all.getJSONObject(j).getBoolean("check"))
						goods.put(all.getJSONObject(j));
				store.put("goods", goods);
				// A store with nothing ticked still goes in, with check false. Example: store 1
				// has A ticked and B not, store 2 has C not ticked. That gives store 1 with goods
				// [A] and check true, store 2 with goods [] and check false, and any true.
				store.put("check", goods.length() > 0);
				any |= goods.length() > 0;
				cartInfo.add(store.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also stops an empty cart, since any stays false.
		if (!any) {
			Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getActivity(), MakeOrderActivity.class);
		// any is true only when carts was non-empty, so cart is set here. The total is the
		// server's amount, not summed locally.
		intent.putExtra("allPrice", cart.optString("amount"));
		intent.putStringArrayListExtra("cartInfo", cartInfo);
		startActivity(intent);
	}

	/** Stores as groups (a tick box with the store name, and its ticked amount), goods as children. */
	private class CartAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return carts.length();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each store's goods array gives its children, in server order.
			return getGroup(groupPosition).optJSONArray("goods").length();
		}

		@Override
		public JSONObject getGroup(int groupPosition) {
			return carts.optJSONObject(groupPosition);
		}

		@Override
		public JSONObject getChild(int groupPosition, int childPosition) {
			return getGroup(groupPosition).optJSONArray("goods").optJSONObject(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions only, which is why hasStableIds is false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_fragment_adapter_style_group, parent, false);
			// final so the tick box listener can read this store's goods.
			final JSONObject store = getGroup(groupPosition);
			CheckBox cb_store = ViewHolder.get(convertView, R.id.cart_fragment_adapter_style_group_stor_name);
			TextView tv_amount = ViewHolder.get(convertView, R.id.car_amount);
			cb_store.setText(store.optString("store_name"));
			// The tick state comes from the server's answer, not from the last tap.
			cb_store.setChecked(store.optBoolean("check"));
			tv_amount.setText("￥" + store.optString("amount"));
			// A store's tick box ticks or unticks all its goods.
			cb_store.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JSONArray goods = store.optJSONArray("goods");
					// The store's rec_ids joined by commas, for example 12 and 15 give "12,15".
					StringBuilder ids = new StringBuilder();
					for (int i = 0; i < goods.length(); i++)
						ids.append(i == 0 ? "" : ",").append(goods.optJSONObject(i).optString("rec_id"));
					// Sends the box's state after the tap; the answer then redraws every box from
					// the server's data.
					check(ids.toString(), ((CheckBox) v).isChecked());
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_fragment_adapter_style, parent, false);
			JSONObject goods = getChild(groupPosition, childPosition);
			final String rec_id = goods.optString("rec_id");
			// Captured at bind time, so the buttons step from the quantity of the last shown cart.
			final int quantity = goods.optInt("quantity");
			CheckBox cb_name = ViewHolder.get(convertView, R.id.cart_item_name);
			ImageView iv = ViewHolder.get(convertView, R.id.cart_item_imv);
			TextView tv_price = ViewHolder.get(convertView, R.id.cart_item_price);
			TextView tv_format = ViewHolder.get(convertView, R.id.cart_item_format);
			TextView tv_num = ViewHolder.get(convertView, R.id.cart_item_num);
			TextView pop_num = ViewHolder.get(convertView, R.id.pop_num);
			cb_name.setText(goods.optString("goods_name"));
			cb_name.setChecked(goods.optBoolean("check"));
			MyApp.getInstance().getBitmapUtils().display(iv, goods.optString("goods_image"));
			tv_price.setText("￥" + goods.optString("price"));
			tv_format.setText(goods.optString("specification"));
			tv_num.setText("x" + quantity);
			pop_num.setText(quantity + "");
			// In edit mode the xN text gives way to the quantity editor and the delete button.
			tv_num.setVisibility(editing ? View.GONE : View.VISIBLE);
			ViewHolder.get(convertView, R.id.cart_item_layout_editnum).setVisibility(editing ? View.VISIBLE : View.GONE);
			ViewHolder.get(convertView, R.id.cart_item_btn_del).setVisibility(editing ? View.VISIBLE : View.GONE);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					// Every request from this row carries rec_id; the tick case passes it on
					// through check() and leaves this map unused.
					map.put("rec_id", rec_id);
					switch (v.getId()) {
					case R.id.cart_item_name:
						check(rec_id, ((CheckBox) v).isChecked());
						break;
					case R.id.pop_reduce:
						// One is the least; deleting is the delete button's job.
						if (quantity > 1) {
							// Evaluated left to right: quantity 3 gives 3 - 1 = 2, then "2".
							map.put("quantity", quantity - 1 + "");
							post(Data.getUserCartUpdateUrl(), map);
						}
						break;
					case R.id.pop_add:
						// quantity 3 gives 3 + 1 = 4, then "4".
						map.put("quantity", quantity + 1 + "");
						post(Data.getUserCartUpdateUrl(), map);
						break;
					case R.id.cart_item_btn_del:
						post(Data.getUserCartDropUrl(), map);
						break;
					}
				}
			};
			// Set on every bind so a recycled view's buttons act for the row now shown, not for
			// its previous row.
			for (int id : new int[] { R.id.cart_item_name, R.id.pop_reduce, R.id.pop_add, R.id.cart_item_btn_del })
				ViewHolder.get(convertView, id).setOnClickListener(listener);
			return convertView;
		}
	}
}
