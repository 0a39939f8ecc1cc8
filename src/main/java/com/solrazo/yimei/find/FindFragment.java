/*
 * Shows a paged, pull-to-refresh list of stores, each store a group with its goods as children,
 * loaded by POST requests built from the current filter fields. The radio group, the three popup
 * lists and the two pull gestures change order, cate_id, circles, keyword and page, then call
 * initData. initData sends those fields, and its response handler either replaces or appends to
 * arrJsonObjData before rebinding the adapter. One PopupWindow is shared by the category, district
 * and sort lists, with its content view swapped before each showing. getInstance keeps a single
 * static instance, so list data and filters outlive view rebuilds.
 */
package com.solrazo.yimei.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.search.SearchActivity;
import com.solrazo.yimei.store.StoreDistrictAdapter;
import com.solrazo.yimei.store.StoreGoodsCategoryAdapter;
import com.solrazo.yimei.store.StoreSortAdapter;
import com.solrazo.yimei.utils.ACache;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.PopMenuHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback is implemented here, so onItemClick tells the three popup lists apart by
 * comparing parent, and onClick tells views apart by id.
 */
public class FindFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshExpandableListView mListView;
	private ExpandableListView mExpandableListView;
	private FindFragmentAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Holds store objects in arrival order; a refresh clears it and a pull-up appends the next
	 * page, and the same list object goes to the adapter and to aCache.
	 */
	private ArrayList<JSONObject> arrJsonObjData = new ArrayList<JSONObject>();
	private Intent intent;
	private Context mContext;
	private View empty;
	/**
	 * Starts as "area", the same value the "all" radio button and the last sort item set.
	 */
	private String order = "area";
	/**
	 * One-based page counter; onPullUpToRefresh compares page * pageSize with the adapter's group
	 * count to decide whether another page exists.
	 */
	private int page = 1;// 商铺从第几页开始
	private int pageSize = 10;// 商铺 页面的大长度
	private int total = 0;
	private static final String TAG = "FindFragment";
	
	
	/**
	 * A single popup serves all three filters, so showing one list replaces whichever list was
	 * shown before.
	 */
	private PopupWindow popupWindow_category;
	private ListView lv_category,lv_district,lv_sort;
	private View category_view,district_view,sort_view;
	private RadioGroup mRadioGroupType;
	private RadioButton rb_category,rb_district,rb_sort;
	
	/**
	 * Reused for every district response: it is cleared and refilled, and the same list is handed
	 * to districtAdapter.
	 */
	private List<JSONObject> listJSON = new ArrayList<JSONObject>();//地区列表
	private List<String> listStr = new ArrayList<String>();//商品排序
	
	/**
	 * 分类适配器
	 */
	private StoreGoodsCategoryAdapter categoryAdapter;
	/**
	 * 范围适配器
	 */
	private StoreDistrictAdapter districtAdapter;
	/**
	 * 排序适配器
	 */
	private StoreSortAdapter sortAdapter;
	
	// 用于缓存数据
	private ACache aCache;

	/**
	 * When true, the next successful load replaces the list; only a pull-up sets it false so that
	 * its response appends.
	 */
	private boolean isRefresh = true;

	private String region_id = "";
	private String cate_id = "";
	private String circles = "";
	/**
	 * Filled from MainActivity in initView, sent with one request, then cleared in initData.
	 */
	private String keyword = "";

	private static FindFragment ff = null;

	private LinearLayout lil_search;
	

	/**
	 * Lazily creates one shared instance, and later calls return it, so its fields persist across
	 * reattachments.
	 */
	public static Fragment getInstance() {
		if (ff == null) {
			ff = new FindFragment();
		}
		return ff;
	}

	MainActivity mMainActivity;

	/**
	 * Pairs with onResume so analytics records time spent on the "find" page.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("find");
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("find");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields refer to the host activity; the cast requires the host to be a MainActivity.
		mContext = mMainActivity = (MainActivity) getActivity();
		aCache = ACache.get(mContext);
		// The adapter is built here rather than in onCreateView, so it survives view recreation
		// and getAcache can rebind the held list to it.
		adapter = new FindFragmentAdapter(mContext);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.find_fragment, container, false);

		initView(view);
		// 此处步骤主要在与数据的加载，先从缓存中拿数据，然后再判断网络的状况
		getAcache();
		return view;
	}

	// 从缓存中拿数据
	private void getAcache() {
		// A request is sent when nothing is held yet or a search handed over a keyword. Otherwise,
		// when the view is rebuilt on the same instance, the held list is bound again.
		if (arrJsonObjData == null || arrJsonObjData.size() == 0 || !"".equals(keyword)) {
			// 判断网络是否可用
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				// 请求网络服务
				initData();
			} else {
				// With no network, the empty view is shown and any running refresh indicator is
				// stopped.
				mListView.setEmptyView(empty);
				mListView.onRefreshComplete();
			}
		} else {
			adapter.setData(arrJsonObjData);
		}
	}

	private void initView(View v) {
		inflater = LayoutInflater.from(mContext);
		empty = inflater.inflate(R.layout.re_base_empty, null);
		
		mListView = (PullToRefreshExpandableListView) v.findViewById(R.id.find_fragment_list);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);

		mExpandableListView = mListView.getRefreshableView();
		// The group indicator is hidden because expandAll opens every group and onGroupClick
		// consumes group taps.
		mExpandableListView.setGroupIndicator(null);
		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(this);
		mExpandableListView.setAdapter(adapter);
		
		lil_search = (LinearLayout) v.findViewById(R.id.find_fragment_lil_search);
		lil_search.setOnClickListener(this);
		mRadioGroupType = (RadioGroup) v.findViewById(R.id.find_fragment_radiogroup_type);
		mRadioGroupType.setOnCheckedChangeListener(this);

		rb_category = (RadioButton)v.findViewById(R.id.find_fragment_filter_radiobtn_category);
		rb_category.setOnClickListener(this);
		rb_district = (RadioButton)v.findViewById(R.id.find_fragment_filter_radiobtn_district);
		rb_district.setOnClickListener(this);
		rb_sort = (RadioButton)v.findViewById(R.id.find_fragment_filter_radiobtn_sort);
		rb_sort.setOnClickListener(this);

		//分类筛选
		inflater = LayoutInflater.from(mContext);
		category_view = inflater.inflate(R.layout.store_fragment_category_listview, null);
		lv_category = (ListView) category_view.findViewById(R.id.store_fragment_category_lv);
		lv_category.setOnItemClickListener(this);
		categoryAdapter = new StoreGoodsCategoryAdapter(mContext);
		lv_category.setAdapter(categoryAdapter);

		popupWindow_category = PopMenuHelper.newBasicPopupWindow(mContext);
		// Restores window alpha after any dismissal, including the one each response handler in
		// initData performs.
		popupWindow_category.setOnDismissListener(new poponDismissListener());
		
		
		//地区筛选
		districtAdapter = new StoreDistrictAdapter(mContext);
		district_view = inflater.inflate(R.layout.store_fragment_district_listview, null);
		lv_district = (ListView) district_view.findViewById(R.id.store_fragment_district_lv);
		lv_district.setOnItemClickListener(this);
		lv_district.setAdapter(districtAdapter);
		
		//排序筛选
		listStr.clear();
		listStr.add("按销量");
		listStr.add("信用升序");
		listStr.add("信用降序");
		listStr.add("离我最近");
		sortAdapter = new StoreSortAdapter(mContext, listStr);
		sort_view = inflater.inflate(R.layout.store_fragment_sort_listview, null);
		lv_sort = (ListView) sort_view.findViewById(R.id.store_fragment_sort_lv);
		lv_sort.setOnItemClickListener(this);
		lv_sort.setAdapter(sortAdapter);

		// Read last so getAcache sees the keyword; a thrown exception leaves keyword as it was.
		try {
			keyword = mMainActivity.getStoreKeyData();
			Log.i(TAG, "搜索传递数据" + keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dims or restores the whole activity window: 0.88 while a filter popup shows, 1 on dismissal.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mMainActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mMainActivity.getWindow().setAttributes(lp);
	}

	
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * page, pageSize and order are always sent; circles, cate_id and keyword only when non-empty;
	 * coordinates only when a location exists. Example: page 2, order "sales", cate_id "5" gives
	 * {page=2, pageSize=10, order=sales, cate_id=5} plus lng and lat.
	 */
	private void initData() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		map.put("order", order);

		if (circles == null || circles.equals("")) {

		} else {
			map.put("circles", circles);
		}
		if (cate_id.equals(null) || cate_id.equals("")) {

		} else {
			map.put("cate_id", cate_id);
		}

		if (keyword == null || keyword.equals("")) {

		} else {

			map.put("keyword", keyword);
			// The keyword is consumed here and in MainActivity, so a following pull-up is sent
			// without it and getAcache no longer forces a reload.
			keyword = "";
			mMainActivity.setStoreKeyData("");
			Log.i(TAG, "搜索传递数据" + keyword);
		}

		// Without a location, the request is still sent, just without coordinates.
		if (MyApp.getInstance().getLocation() == null) {
			Toast.makeText(mContext, "定位失败,下拉刷新", Toast.LENGTH_SHORT).show();
		} else {
			map.put("lng", MyApp.getInstance().getLocation().getLongitude() + "");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude() + "");
		}

		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSearchStore(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// With a non-zero ErrNum, the list and adapter are left untouched and only the
					// steps after the try run.
					if (response.getString("ErrNum").equals("0")) {

						Log.i(TAG, "发现页面的数据"+ response);

						if (isRefresh) {
							arrJsonObjData.clear();
						} else {
							isRefresh = true;// 恢复为刷新模式
						}

						String str = response.getJSONObject("data").getString("total");
						// With a blank total, no stores are read; the list stays cleared on a
						// refresh or unchanged on an append.
						if (str == null || str.trim().equals("")) {
							mListView.setEmptyView(empty);
						} else {
							total = Integer.parseInt(str);

							JSONArray mJSONArray = response.getJSONObject("data").getJSONArray("stores");
							for (int i = 0; i < mJSONArray.length(); i++) {
								arrJsonObjData.add(mJSONArray.getJSONObject(i));
							}
							// Caches the whole accumulated list under the TAG key, not just this
							// page.
							aCache.put(TAG, arrJsonObjData);
						}
						Log.i(TAG, "商家店铺列表数据" + arrJsonObjData.toString());
						adapter.setData(arrJsonObjData);
						// Runs after setData so each newly bound group is opened.
						expandAll();
					}
				} catch (JSONException e) {
					// On a JSON error the adapter is emptied, while arrJsonObjData may already be
					// cleared or partly filled.
					adapter.setData(null);
					Toast.makeText(mContext, "该条目下没有内容", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				// A failed pull-up page is asked for again by the next pull-up, and the next load
				// replaces the list.
				if (!isRefresh) { isRefresh = true; page--; }
				mListView.onRefreshComplete();
				SimpleHUD.dismiss();
				// Closes the filter popup once the reload it triggered has answered; this also
				// runs when no popup is showing.
				popupWindow_category.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				if (!isRefresh) { isRefresh = true; page--; }
				mListView.onRefreshComplete();
				mListView.setEmptyView(empty);
				SimpleHUD.dismiss();
				popupWindow_category.dismiss();
			}
		});
		// Volley delivers both callbacks on the main thread, so they may touch views directly.
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// isRefresh stays true, so the page-1 result replaces the list.
		page = 1;
		// 请求网络服务
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// More pages are assumed only while the group count exceeds page * pageSize. Example: page
		// 2 and 20 groups gives 20 > 20, which is false, so page 3 is requested; 17 groups gives
		// 20 > 17, so there is no more. The refresh indicator is then stopped through handler in a
		// later message.
		if (page * pageSize > adapter.getGroupCount()) {
			Toast.makeText(mContext, "没有更多的数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
		} else {
			// Set before page++ so the response appends; both response paths undo the two changes
			// when the load fails.
			isRefresh = false;
			page++;
			// 请求网络服务
			initData();
		}
	}

	public void expandAll() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Log.i(TAG, "父项点击事件" + groupPosition);

		// Opens the store page with its store_id; returning true consumes the tap so the group
		// stays expanded.
		intent = new Intent(mContext, FindStoreActivity.class);
		String jsonStr = adapter.getGroup(groupPosition).toString();

		try {
			// The group is turned into a string and parsed again; a missing store_id still starts
			// the activity, without the extra.
			JSONObject jsonObj = new JSONObject(jsonStr);
			intent.putExtra("store_id", jsonObj.getString("store_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		startActivity(intent);

		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Log.i(TAG, "子项点击事件" + groupPosition + childPosition);
		String jsonStr = adapter.getChild(groupPosition, childPosition).toString();

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// A child whose type is "material" opens the goods detail, any other type opens the
			// service detail, and both receive goods_id.
			if (jsonObj.getString("type").equals("material")) {
				intent = new Intent(mContext, GoodsDetailActivity.class);
			} else {
				intent = new Intent(mContext, ServiceDetailActivity.class);
			}
			intent.putExtra("goods_id", jsonObj.getString("goods_id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The HUD shown here is dismissed by either response handler in initData; page resets to 1
		// while isRefresh stays true, so results replace the list.
		SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
		page = 1;
		switch (checkedId) {
		case R.id.find_fragment_rb_all:// 全部
			order = "area";
			initData();
			break;
		case R.id.find_fragment_rb_new:// 最新
			order = "add_time";
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the "all" row that clears the filter; other positions are offset by one
		// into the adapter, so position 3 reads item 2.
		if(lv_category == parent){
			try {
				if(position == 0){
					rb_category.setText("全部");
					cate_id = "";
				}else {
					String jsonCategory = categoryAdapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonCategory); 
					rb_category.setText(jsonObj.getString("cate_name"));
					cate_id = jsonObj.getString("cate_id");
				}
				SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
				page = 1;
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Same scheme as categories: row 0 clears circles, and other rows store the chosen
		// district's "id".
		if(lv_district == parent){
			
			try {
				if(position == 0){
					rb_district.setText("全部");
					circles = "";
				}else {
					String jsonDistrict = districtAdapter.getItem(position-1).toString();
					JSONObject jsonObj = new JSONObject(jsonDistrict); 
					rb_district.setText(jsonObj.getString("name"));
					 circles = jsonObj.getString("id");
				}
				SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
				page = 1;
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(lv_sort == parent){
			//按销量,信用升序,信用降序,离我最近
			String strSort = sortAdapter.getItem(position).toString();
			rb_sort.setText(strSort);
			
			if(strSort.equals("按销量")){
				order = "sales";
			}else if (strSort.equals("信用升序")) {
				order = "credit_value_asc";
			}else if (strSort.equals("信用降序")) {
				order = "credit_value_desc";
			}else if (strSort.equals("离我最近")) {
				order = "area";
			}
			
			SimpleHUD.showLoadingMessage(mContext, "正在加载……", true);
			page = 1;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_fragment_lil_search:
				intent = new Intent(mContext,SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.find_fragment_filter_radiobtn_category:
				category(v);	
				break;
			case R.id.find_fragment_filter_radiobtn_district:
				district(v);
				break;
			case R.id.find_fragment_filter_radiobtn_sort:
				sort(v);
				break;
			default:
				break;
			
		}
	}
	
	/**
	 * The category request is sent and the popup is shown at once; its list fills when the
	 * response arrives, and each opening requests again.
	 */
	private void category(View v) {
		getCategoryInfo();
		popupWindow_category.setContentView(category_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}
	/**
	 * Sort options are the fixed local list, so no request is needed.
	 */
	private void sort(View v) {
		popupWindow_category.setContentView(sort_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}
	private void district(View v) {
		getDistrictInfo();
		popupWindow_category.setContentView(district_view);
		popupWindow_category.showAsDropDown(v, 0, 0);
		backgroundAlpha(0.88f);
	}

	/**
	 * 分类请求
	 */
	private void getCategoryInfo(){
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getCategoryStore(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("ErrNum").equals("0")){
						// Categories are taken from the children of the first entry in data.
						JSONArray jsonArray =  response.getJSONArray("data").getJSONObject(0).getJSONArray("children");
						categoryAdapter.setData(jsonArray);
					}else {
						Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * 地区请求
	 */
	private void getDistrictInfo(){
		
		Map<String, String> params = new HashMap<String, String>();
		// region_id is sent as the "id" parameter of the district request.
		params.put("id", region_id);
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getSelectCircles(), params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i(TAG, response.toString());
					if(response.getString("ErrNum").equals("0")){
						JSONArray jsonArray =  response.getJSONArray("data");
						// Cleared first so repeated openings do not stack districts.
						listJSON.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							listJSON.add(jsonArray.getJSONObject(i));
						}
						districtAdapter.setData(listJSON);
					}else {
						Toast.makeText(mContext, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}
	/**
	 * Whatever message arrives, the handler only stops the refresh indicator.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete();
		}
	};
	@Override
	public void onDestroy() {
		// Sends one last message so the handler stops any refresh indicator still running.
		handler.sendEmptyMessage(0);
		super.onDestroy();
	}
}
