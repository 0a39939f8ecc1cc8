/*
 * Shows the user's favourite goods or favourite stores in a swipeable list, and a radio group
 * switches between the two. initMyCollections posts the token, the current type and one page sized
 * Integer.MAX_VALUE to the favourites URL. A successful answer goes through mHandler, which
 * rebuilds favData and hands that same list to MyFavoritesAdapter. Because the adapter keeps the
 * list reference, a swipe delete that removes a row through the adapter also drops it from
 * favData. The fields type and isGoods are set together, since deleting reads type while tapping
 * reads isGoods.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.callback.ActivityCallback;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindStoreActivity;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.ToolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏（我的商品收藏）
 * 
 */
public class MyCollectionActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {

	private String tag = "MyCollectionActivity";
	private Context mContext;
	private RadioGroup mRadioGroup;
	private MyFavoritesAdapter adapter;
	private SwipeMenuListView mListView;
	/**
	 * Rows of the shown tab. Once setData has run, this is the same list the adapter draws, so
	 * clearing or filling it changes the view after notifyDataSetChanged.
	 */
	private List<JSONObject> favData = new ArrayList<JSONObject>();
	/**
	 * Sent as the type parameter and used to pick the data key. It starts as goods with isGoods
	 * true, and onCheckedChanged keeps both in step.
	 */
	private String type = "goods";
	private boolean isGoods = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity);
		mContext = this;
		// initview must run first, because the response path calls the adapter and would throw if
		// it were still null when the answer arrives.
		initview();
		initMyCollections();
	}

	private void initview() {
		adapter = new MyFavoritesAdapter(mContext);
		mRadioGroup = (RadioGroup) findViewById(R.id.my_collection_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView = (SwipeMenuListView) findViewById(R.id.my_collection_listview);
		mListView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
								0x25)));
				deleteItem.setWidth(ToolUtils.dp2px(mContext, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				Log.i(tag, "position:" + position);
				// Index 0 is the only item the creator adds. The row is not removed here; it goes
				// only after the server call reports success to favDelUiChange.
				switch (index) {
				case 0:
					try {
						// Held as final so the callback removes this exact instance, which stays
						// correct even if rows shift before the answer arrives.
						final JSONObject object = favData.get(position);
						String id = object
								.getString(ToolUtils.isGoods(type) ? "goods_id"
										: "store_id");
						ToolUtils.favoriteDelecte(mContext, type, id,
								new ActivityCallback() {

									@Override
									public void favViewRefresh(boolean result) {
										favDelUiChange(result, object);
									}
								});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(tag, "pos:" + position);
				// Guards against a tap on a row index that favData no longer holds, for example
				// right after a reload cleared it.
				if (position < favData.size()) {
					try {
						String _id = favData.get(position).getString(
								isGoods ? "goods_id" : "store_id");
						Intent intent = null;
						if (isGoods) {// 跳转到相应的商品或则服务详情页
							// A goods favourite whose type is service opens the service page. Any
							// other type opens the goods page, with the same goods_id extra.
							if (favData.get(position).getString("type")
									.equals("service")) {// type等于service时，跳转到相应的服务详情页
								intent = new Intent(mContext,
										ServiceDetailActivity.class);
								intent.putExtra("goods_id", _id);
							} else {// 普通商品
								intent = new Intent(mContext,
										GoodsDetailActivity.class);
								intent.putExtra("goods_id", _id);
							}
						} else {// 跳转到相应的店铺
							intent = new Intent(mContext,
									FindStoreActivity.class);
							intent.putExtra("store_id", _id);
						}
						startActivityForResult(intent, 2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the current tab after any child screen closes, whatever the request or result
		// code, so changes made there show up here.
		initMyCollections();
	}

	/**
	 * 删除成功后刷新ui
	 * 
	 * @param result
	 * @param obj
	 */
	public void favDelUiChange(boolean result, JSONObject obj) {
		// On failure the list is left as is and only a toast is shown. On success, removeItem
		// drops the row from the list shared with favData.
		if (result) {
			Log.i(tag, "收藏已删除");
			adapter.removeItem(obj);
			adapter.notifyDataSetChanged();
		} else {
			Log.i(tag, "收藏删除失败");
			Toast.makeText(mContext, "收藏删除失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化用户收藏
	 */
	public void initMyCollections() {
		if (NetworkUtil.isNetworkOK(mContext)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Data.info.getData().getToken());
			map.put("page", "1");
			// Integer.MAX_VALUE, so page 1 asks for all favourites at once and no further pages
			// are requested.
			map.put("pageSize", "2147483647");
			map.put("type", type);
			// An answer for a tab no longer shown is dropped.
			final String requestType = type;
			JsonObjectPostRequest request = new JsonObjectPostRequest(
					Data.getUserFavoriteUrl(), map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i(tag, "response:" + response.toString());
							if (!requestType.equals(type)) {
								return;
							}
							try {
								String err = response.getString("ErrNum");
								if ("0".equalsIgnoreCase(err)) {
									// Cleared before the total check, so a total of "0" empties
									// the visible list once the adapter shares favData. For
									// example, deleting the last favourite elsewhere and returning
									// shows an empty list.
									favData.clear();
									if (response.getJSONObject("data")
											.getString("total")
											.equals(null)
											|| response.getJSONObject("data")
													.getString("total")
													.equals("0")) {
										adapter.notifyDataSetChanged();
									} else {
										// The records sit under data.goods or data.store, chosen
										// by type, which equals requestType at this point.
										JSONObject data = response
												.getJSONObject("data")
												.getJSONObject(
														"goods"
																.equalsIgnoreCase(type) ? "goods"
																: "store");
										// The list is filled in mHandler on a later pass of the
										// main loop rather than inside this callback.
										Message msg = new Message();
										msg.what = 1;
										msg.obj = data;
										mHandler.sendMessage(msg);

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(mContext, "数据获取失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			MyApp.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * 处理解析后的数据
	 */
	private Handler mHandler = new Handler() {
		// Only what 1 is handled. Every value of data must be a JSON object; if one is not,
		// getJSONObject throws, and favData keeps only the rows added before it, with no refresh.
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				switch (what) {
				case 1:
					JSONObject data = (JSONObject) msg.obj;
					// Each answer replaces the rows, so two answers of one tab give no duplicates.
					favData.clear();
					Iterator<String> keys = data.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						Log.i(tag, "key:" + key);
						JSONObject json_fav = data.getJSONObject(key);
						favData.add(json_fav);
					}
					// setData also records the type, which the adapter uses to choose goods or
					// store fields for every row.
					adapter.setData(favData, type);
					adapter.notifyDataSetChanged();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i(tag, "checkedId:" + checkedId);
		// An unknown id leaves type and isGoods as they were but still reloads.
		switch (checkedId) {
		case R.id.my_collection_rb_goods:
			type = "goods";
			isGoods = true;
			break;
		case R.id.my_collection_rb_store:
			type = "store";
			isGoods = false;
			break;
		}
		initMyCollections();
	}
}
