/*
 * Lists the store's goods from the server in a pull-to-refresh swipe list, with three pop-up
 * filters (category, on or off sale, sort order) and swipe-to-delete. initData posts the shared
 * map of filter fields to the search endpoint and refills arrayJsonObjData and the adapter. It
 * runs on every onStart, on each pull, and after each filter pick. onItemClick either opens
 * ServiceAddActivity to edit the tapped goods or, for a filter list, stores the choice in cate_id,
 * show or sort and reloads. onMenuItemClick and deleteData delete a row on the server and then
 * drop it from the list. One PopupWindow holds whichever filter view was chosen last.
 */
package com.solrazo.yimei.goods_management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.PullToRefreshSwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.store.StoreGoodsCategoryAdapter;
import com.solrazo.yimei.store.StoreSortAdapter;
import com.solrazo.yimei.utils.PopMenuHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagementActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener {
	private final static String TAG = "GoodsManagementActivity";
	private SwipeMenuListView mSwipeMenu;
	private PullToRefreshSwipeMenuListView mSwipeMenuListView;
	private GoodsManagementAdapter goodsManagementAdapter;
	private ArrayList<JSONObject> arrayJsonObjData = new ArrayList<JSONObject>();

	TextView goodsmana_choosecategory, goodsmana_chooseonsale,
			goodsmana_choosesort;
	ListView lv_category;
	PopupWindow popupWindow_filter;
	StoreGoodsCategoryAdapter categoryAdapter;
	StoreIfShowAdapter ifShowAdapter;
	StoreSortAdapter sortAdapter;
	View sort_view, category_view, ifShow_view;
	ListView lv_ifShow, lv_sort;
	private Context mContext;
	private Intent intent;
	private LinearLayout lil_add;
	/**
	 * Created while the activity is built on the main thread, so runnables that deleteData posts
	 * run on the UI thread, where the adapter may be changed.
	 */
	private Handler handlerDelete = new Handler();
	/**
	 * The goods_id and list row of the last swipe delete. onMenuItemClick sets them and deleteData
	 * reads them.
	 */
	private String id = "";
	private int positions;

	/**
	 * Dims the whole window to 0.8 while a filter pop-up is open. poponDismissListener restores it
	 * to 1; lower values are darker.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}


	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_management_activity);
		mContext = this;
		goodsManagementAdapter = new GoodsManagementAdapter(this);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the list each time the activity becomes
		// visible again, for example on return from ServiceAddActivity.
		initData();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		goodsmana_choosecategory = (TextView) findViewById(R.id.goodsmana_choosecategory);
		goodsmana_chooseonsale = (TextView) findViewById(R.id.goodsmana_chooseonsale);
		goodsmana_choosesort = (TextView) findViewById(R.id.goodsmana_choosesort);
		mSwipeMenuListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.goods_management_listView);
		mSwipeMenu = mSwipeMenuListView.getRefreshableView();
		// BOTH lets a pull at either end reload. initData sends pageSize 100 and no page number,
		// so neither end loads a further page.
		mSwipeMenuListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				initData();
			}
		});
		mSwipeMenu.setOnItemClickListener(this);
		mSwipeMenu.setMenuCreator(creator);
		mSwipeMenu.setOnMenuItemClickListener(this);
		mSwipeMenu.setOnItemClickListener(this);
		// Pull-to-refresh is off while a row is being swiped, so a sideways drag does not also
		// start a refresh. It is turned back on when the swipe ends.
		mSwipeMenu.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				mSwipeMenuListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				mSwipeMenuListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		});

		mSwipeMenu.setAdapter(goodsManagementAdapter);

		lil_add = (LinearLayout) findViewById(R.id.goods_management_lil_add);
		lil_add.setOnClickListener(this);

		// These labels double as keys: onItemClick compares the picked label with the same strings
		// to choose the sort or show value, so both places must change together.
		ArrayList<String> listStr = new ArrayList<String>();
		listStr.clear();
		listStr.add("按销量");
		listStr.add("按价低到高");
		listStr.add("按价高到低");
		ArrayList<String> listStrIfShow = new ArrayList<String>();
		listStrIfShow.clear();
		listStrIfShow.add("销售中");
		listStrIfShow.add("已下架");

		sortAdapter = new StoreSortAdapter(mContext, listStr);
		sort_view = LayoutInflater.from(this).inflate(
				R.layout.store_fragment_sort_listview, null);
		lv_sort = (ListView) sort_view.findViewById(R.id.store_fragment_sort_lv);
		lv_sort.setOnItemClickListener(this);
		lv_sort.setAdapter(sortAdapter);

		ifShow_view = LayoutInflater.from(this).inflate(
				R.layout.store_fragment_district_listview, null);
		ifShowAdapter = new StoreIfShowAdapter(mContext, listStrIfShow);
		lv_ifShow = (ListView) ifShow_view
				.findViewById(R.id.store_fragment_district_lv);
		lv_ifShow.setOnItemClickListener(this);
		lv_ifShow.setAdapter(ifShowAdapter);

		category_view = LayoutInflater.from(this).inflate(
				R.layout.store_fragment_category_listview, null);
		lv_category = (ListView) category_view
				.findViewById(R.id.store_fragment_category_lv);
		lv_category.setOnItemClickListener(this);
		categoryAdapter = new StoreGoodsCategoryAdapter(mContext);
		lv_category.setAdapter(categoryAdapter);

		// A single pop-up is shared by all three filters; onchoosecategory, onchooseonsale and
		// onchoosesort swap its content view.
		popupWindow_filter = PopMenuHelper.newBasicPopupWindow(mContext);
		popupWindow_filter.setOnDismissListener(new poponDismissListener());

	}

	// 设置数据
	private void initData() {
		// Writes into the shared map field, so keys persist across calls and each put replaces the
		// old value. The filter keys are sent only when non-empty, which the start values below
		// are.
		map.put("token", Data.info.getData().getToken());
		map.put("store_id", Data.info.getData().getStore_id());
		map.put("pageSize", "100");
		map.put("lng", "123.14725");
		map.put("lat", "86.1466");
		if (sort != null && !sort.equals("")) {
			map.put("order", sort);
		}
		if (cate_id != null && !cate_id.equals("")) {
			map.put("cate_id", cate_id);
		}
		if (show != null && !show.equals("")) {
			map.put("show", show);
		}
		// Logs a copy of the request so the token stays out of the log.
		Map<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("token");
		Log.e(TAG, new JSONObject(logMap).toString());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSearchGoods(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						SimpleHUD.dismiss();
						mSwipeMenuListView.onRefreshComplete();
						Log.e(TAG, response.toString());
						// arrayJsonObjData is emptied before parsing. The adapter gets new data
						// only for ErrNum "0", and gets null on a JSONException.
						arrayJsonObjData.clear();
						try {
							if (response.getString("ErrNum").equals("0")) {
								JSONArray jsonObj = response.getJSONObject(
										"data").getJSONArray("list");
								for (int i = 0; i < jsonObj.length(); i++) {
									arrayJsonObjData.add(jsonObj
											.getJSONObject(i));
								}
								goodsManagementAdapter.setData(arrayJsonObjData);
							}
						} catch (JSONException e1) {
							goodsManagementAdapter.setData(null);
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						SimpleHUD.dismiss();
						mSwipeMenuListView.onRefreshComplete();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * swipeMenuListView中item点击事件，listView中的item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == mSwipeMenu) {
			try {
				// The tapped position is one above the adapter index, so a tap reported as 1 reads
				// item 0.
				JSONObject json = new JSONObject(goodsManagementAdapter
						.getItem(position - 1).toString());
				Log.d(TAG, json.toString());
				Intent intent = new Intent(this, ServiceAddActivity.class);
				intent.putExtra("goods_id", json.getString("goods_id"));
				intent.putExtra("type", "edit");
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (lv_category == parent) {
				String jsonCategory;
				try {
					// Row 0 of the category list is the all-categories choice with cate_id "0".
					// Server categories therefore start at row 1 and are read at position - 1.
					if (position == 0) {
						goodsmana_choosecategory.setText("全部分类");
						cate_id = "0";
					} else {
						jsonCategory = categoryAdapter.getItem(position - 1)
								.toString();
						JSONObject jsonObj = new JSONObject(jsonCategory);
						goodsmana_choosecategory.setText(jsonObj
								.getString("cate_name"));
						cate_id = jsonObj.getString("cate_id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (lv_sort == parent) {
				String strSort;
				strSort = sortAdapter.getItem(position).toString();
				goodsmana_choosesort.setText(strSort);
				// Maps the label to the server's order value: by sales gives sales_desc,
				// low-to-high price gives price_asc, and high-to-low price gives price_desc.
				if (strSort.equals("按销量")) {
					sort = "sales_desc";
				} else if (strSort.equals("按价低到高")) {
					sort = "price_asc";
				} else if (strSort.equals("按价高到低")) {
					sort = "price_desc";
				}
			}
			if (lv_ifShow == parent) {
				String strSale = ifShowAdapter.getItem(position).toString();
				goodsmana_chooseonsale.setText(strSale);
				if (strSale.equals("销售中")) {
					show = "yes";
				} else {
					show = "no";
				}
			}
			// Any filter pick reloads using all three current filter values, then closes the
			// pop-up.
			SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
			initData();
			popupWindow_filter.dismiss();
		}
	}

	/**
	 * Fetches categories each time the category pop-up opens. The rows shown are the children of
	 * the first entry in data. A nonzero ErrNum clears the list and shows ErrMsg, while a network
	 * error only shows a toast.
	 */
	private void getCategoryInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", Data.info.getData().getStore_id());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getGoodsCategory(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								JSONArray jsonArray = response.getJSONArray(
										"data").getJSONObject(0)
										.getJSONArray("children");
								categoryAdapter.setData(jsonArray);
							} else {
								categoryAdapter.setData(null);
								Toast.makeText(mContext,
										response.getString("ErrMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "数据解析失败",Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	public void onchoosecategory(View v) {
		getCategoryInfo();
		// Each chooser puts its own list view into the shared pop-up, shows it below the tapped
		// view, and dims the window.
		popupWindow_filter.setContentView(category_view);
		popupWindow_filter.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.8f);
	}

	public void onchooseonsale(View v) {
		popupWindow_filter.setContentView(ifShow_view);
		popupWindow_filter.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.8f);
	}

	public void onchoosesort(View v) {
		popupWindow_filter.setContentView(sort_view);
		popupWindow_filter.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.8f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_management_lil_add:
			// Opens ServiceAddActivity without the goods_id and type extras that the edit path in
			// onItemClick sends.
			intent = new Intent(this, ServiceAddActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Filter state shared by initData and onItemClick. The start values match the first sort label
	 * and the first show label, and cate_id "0" matches the all-categories row.
	 */
	Map<String, String> map = new HashMap<String, String>();
	String cate_id = "0";
	String sort = "sales_desc";
	String show = "yes";

	/**
	 * Builds a single menu item, which is why the delete action is index 0 in onMenuItemClick. Its
	 * width is 90 dp converted to pixels.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,0x25)));
			deleteItem.setWidth(dp2px(90));
			deleteItem.setIcon(R.drawable.address_manage_listview_item_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Only index 0, the delete item, is handled. Here the row position is used as the adapter
		// index unchanged.
		switch (index) {
		case 0:
			try {
				id = new JSONObject(goodsManagementAdapter.getItem(position)
						.toString()).getString("goods_id");
				if (id != null && !id.equals("")) {
					// Stored in a field for deleteData, which takes that row for its delayed removal.
					positions = position;
					deleteData();
				} else {
					Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "解析数据出错", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	/**
	 * Posts the token and id to the goods-drop endpoint. On ErrNum "0" the row is removed locally
	 * without a reload; otherwise ErrMsg is shown and the list is kept.
	 */
	private void deleteData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("id", id);
		// Taken at send time, so positions must still be a valid index into arrayJsonObjData when
		// this runs.
		final JSONObject row = arrayJsonObjData.get(positions);

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSellerGoodsDropUrl(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("ErrNum").equals("0")) {
								// Row removal waits 300 ms after a successful delete. It removes
								// the row taken when the delete was sent, so a newer delete or a
								// reload in between does not change which row goes.
								handlerDelete.postDelayed(new Runnable() {
									@Override
									public void run() {
										arrayJsonObjData.remove(row);
										goodsManagementAdapter.notifyDataSetChanged();
									}
								}, 300);
							} else {
								Toast.makeText(GoodsManagementActivity.this,
										response.getString("ErrMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(GoodsManagementActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});

		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Converts using the screen density and truncates the result. For example, 90 dp is 180 px at
	 * density 2.0 and 135 px at density 1.5.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
