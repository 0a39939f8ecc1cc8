/*
 * Search screen that shows hot keywords and the signed-in user's history, lets the user choose
 * between goods and store search, and sends the chosen keyword to the server. getHotKeyword fills
 * both lists on create. Tapping a keyword or history entry, or pressing the keyboard's search
 * action, sets the shared keyword field and calls searchInfoGoods or searchInfoStore according to
 * the type field. A successful search returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, a
 * re_login code ("3" for goods, "4" for store) and the keyword. Every request goes through the
 * app-wide Volley queue, whose callbacks run on the main thread.
 */
package com.solrazo.yimei.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CleanableEditText;
import com.solrazo.yimei.custom_view.CustomGridView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.PopMenuHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, TextView.OnEditorActionListener {
	protected static final String TAG = "SearchActivity";

	private PopupWindow popupWindow;

	private CustomGridView gv_keyword;

	private ListView mListView;

	private CleanableEditText et_search;

	private SearchKeyWordAdapter keywordAdapter;

	private HistoryKeyWordAdapter historyKeyWordAdapter;

	private TextView tv_type;

	/**
	 * The last keyword chosen; both search methods read it while building their request, so it
	 * must be set before either is called.
	 */
	private String keyword = "";
	/**
	 * Either "goods" or "store", switched through the type popup; any value other than "goods"
	 * runs a store search.
	 */
	private String type = "goods";

	/**
	 * Row under the history list that clears the history; it stays invisible until the server
	 * returns some history.
	 */
	private View footer;

	/**
	 * Only the store search keeps its intent here; the goods search uses a local one.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Both adapters are created before initView so they can be attached to their views there.
		keywordAdapter = new SearchKeyWordAdapter(this);
		historyKeyWordAdapter = new HistoryKeyWordAdapter(this);
		initView();
		getHotKeyword();
	}

	/** 设置popupWindow屏幕透明度 **/
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Applies to the whole window: 0.88 dims it while the type popup is open, and 1.0 restores
		// it on dismiss.
		lp.alpha = bgAlpha; // 0.0~1.0
		getWindow().setAttributes(lp);
	}

	private void initView() {
		gv_keyword = (CustomGridView) findViewById(R.id.search_activity_gv_keyWord);
		gv_keyword.setOnItemClickListener(this);
		gv_keyword.setAdapter(keywordAdapter);

		mListView = (ListView) findViewById(R.id.search_activity_lv_history);
		mListView.setOnItemClickListener(this);

		footer = LayoutInflater.from(this).inflate(
				R.layout.search_keyword_clean_item, null);
		footer.setOnClickListener(this);
		// The footer is added before setAdapter, which is the order ListView required before
		// Android 4.4.
		mListView.addFooterView(footer);
		footer.setVisibility(View.INVISIBLE);

		mListView.setAdapter(historyKeyWordAdapter);

		tv_type = (TextView) findViewById(R.id.search_activity_tv_type);

		tv_type.setOnClickListener(this);

		et_search = (CleanableEditText) findViewById(R.id.search_activity_et_keyword);

		et_search.setOnEditorActionListener(this);

	}

	private void getHotKeyword() {
		Map<String, String> map = new HashMap<String, String>();
		// Without a login no token is sent, and the response is then used only for hot keywords.
		if (Data.isLogin()) {
			map.put("token", Data.info.getData().getToken());
		}
		// The same endpoint serves reading with type get and deleting with type del.
		map.put("type", "get");
		final JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSearchKeyword(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "关键字搜索" + response);

							// An ErrNum of "0" marks success; any other value shows the server's
							// ErrMsg instead.
							if (response.getString("ErrNum").equals("0")) {
								JSONArray jsonArrayKeyword = response
										.getJSONObject("data").getJSONArray(
												"keyword");
								keywordAdapter.setData(jsonArrayKeyword);
								// History is shown only when the user is logged in and
								// user_keyword is non-empty; otherwise the footer stays hidden. If
								// user_keyword is missing, the JSONException is caught after the
								// hot keywords have already been set.
								if (Data.isLogin()
										&& response.getJSONObject("data")
												.getJSONArray("user_keyword")
												.length() != 0) {
									footer.setVisibility(View.VISIBLE);
									JSONArray jsonArrayHistory = response
											.getJSONObject("data")
											.getJSONArray("user_keyword");
									historyKeyWordAdapter
											.setData(jsonArrayHistory);
								}
							} else {
								Toast.makeText(SearchActivity.this,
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
						Toast.makeText(SearchActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Both lists report their taps here, and parent tells which adapter to read; each item's
		// string form is parsed as JSON and its keyword field taken.
		if (parent == gv_keyword) {
			String keywordJson = keywordAdapter.getItem(position).toString();
			try {
				keyword = new JSONObject(keywordJson).getString("keyword");
				if (type.equals("goods")) {
					searchInfoGoods();
				} else {
					searchInfoStore();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (parent == mListView) {
			String historyJson = historyKeyWordAdapter.getItem(position)
					.toString();
			try {
				keyword = new JSONObject(historyJson).getString("keyword");
				if (type.equals("goods")) {
					searchInfoGoods();
				} else {
					searchInfoStore();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 搜索商品 **/
	private void searchInfoGoods() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("keyword", keyword);

		if (Data.isLogin()) {
			map.put("token", Data.info.getData().getToken());
		}

		// With no location, the toast shows but the search is still sent, only without lng and
		// lat.
		if (MyApp.getInstance().getLocation() == null) {
			Toast.makeText(SearchActivity.this, "定位失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Coordinates are sent as decimal strings made by string concatenation.
			map.put("lng", MyApp.getInstance().getLocation().getLongitude() + "");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude() + "");
		}

		final JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSearchGoods(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "搜索" + response.toString());
						try {
							// Only ErrNum is checked and only the keyword is passed on; any other
							// ErrNum does nothing visible.
							if (response.getString("ErrNum").equals("0")) {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.setClass(SearchActivity.this,
										MainActivity.class);
								intent.putExtra("re_login", "3");
								// The keyword this request was sent with, whatever was searched
								// since.
								intent.putExtra("goodsData", map.get("keyword"));
								startActivity(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SearchActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	private void searchInfoStore() {
		Map<String, String> map = new HashMap<String, String>();

		map.put("keyword", keyword);

		if (Data.isLogin()) {
			map.put("token", Data.info.getData().getToken());
		}

		if (MyApp.getInstance().getLocation() == null) {
			Toast.makeText(SearchActivity.this, "定位失败", Toast.LENGTH_SHORT)
					.show();
		} else {
			map.put("lng", MyApp.getInstance().getLocation().getLongitude() + "");
			map.put("lat", MyApp.getInstance().getLocation().getLatitude() + "");
		}

		final JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSearchStore(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "搜索" + response.toString());
						try {
							if (response.getString("ErrNum").equals("0")) {
								// A total of "0" or an empty string counts as no matching store: a
								// toast shows and the screen stays open.
								if (response.getJSONObject("data")
										.getString("total").equals("0")
										|| response.getJSONObject("data")
												.getString("total").equals(null)
										|| response.getJSONObject("data")
												.getString("total").equals("")) {
									Toast.makeText(SearchActivity.this,
											"该店铺不存在", Toast.LENGTH_SHORT)
											.show();
								} else {
									intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(SearchActivity.this,
											MainActivity.class);
									intent.putExtra("re_login", "4");
									intent.putExtra("storeData", map.get("keyword"));
									startActivity(intent);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SearchActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		// The footer has no id handled in the switch, so it is matched by object equality first.
		if (v.equals(footer)) {
			deleteHistory();
		} else {
			switch (v.getId()) {
			case R.id.search_activity_tv_type:
				// A new popup is built on each tap, and its dismiss listener restores the window
				// alpha however the popup closes.
				popupWindow = PopMenuHelper.newBasicPopupWindow(this);
				popupWindow
						.setOnDismissListener(new poponDismissListener());
				View view = LayoutInflater.from(this).inflate(
						R.layout.search_activity_type_item, null);
				final TextView tv_goods = (TextView) view
						.findViewById(R.id.search_activity_type_goods);
				TextView tv_store = (TextView) view
						.findViewById(R.id.search_activity_type_store);

				popupWindow.setContentView(view);
				popupWindow.showAsDropDown(v, 0, 0);
				backgroundAlpha(0.88f);

				// Choosing an entry changes only the type and its label; no search runs until a
				// keyword is picked or submitted.
				tv_goods.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_type.setText("搜索商品");
						type = "goods";
						popupWindow.dismiss();
					}
				});
				tv_store.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_type.setText("搜索店铺");
						type = "store";
						popupWindow.dismiss();
					}
				});
				break;
			}
		}
	}

	/** 清除搜索历史 **/
	private void deleteHistory() {
		Map<String, String> map = new HashMap<String, String>();
		if (Data.isLogin()) {
			map.put("token", Data.info.getData().getToken());
		}
		// Uses type del on the same keyword endpoint that getHotKeyword reads with type get.
		map.put("type", "del");
		final JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getSearchKeyword(), map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i(TAG, "关键字搜索" + response);

							// On success the history list is emptied and the footer hidden; the
							// server's ErrMsg is shown whether or not the call succeeded.
							if (response.getString("ErrNum").equals("0")) {
								historyKeyWordAdapter.setData(null);
								footer.setVisibility(View.INVISIBLE);
							}

							Toast.makeText(SearchActivity.this,
									response.getString("ErrMsg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SearchActivity.this, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Restores full window opacity once the type popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1.0f);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is handled and returns true to consume it; other editor actions
		// return false and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			keyword = "";
			// Trimming makes input that is only whitespace count as empty, so no request is sent
			// for it.
			keyword = et_search.getText().toString().trim();
			Log.d(TAG, "搜索商品");
			if (keyword == null || keyword.equals("")) {
				Toast.makeText(SearchActivity.this, "请填写搜索内容",
						Toast.LENGTH_SHORT).show();
			} else {
				if (type.equals("goods")) {
					searchInfoGoods();
				} else {
					searchInfoStore();
				}
			}
			handled = true;
		}
		return handled;
	}

}
