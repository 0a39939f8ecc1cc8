/*
 * Loads one goods item's evaluations page by page into arrayListData, which the adapter draws.
 * onCreate sends the first request. onPullDownToRefresh clears the rows and starts again at page
 * 1, while onPullUpToRefresh moves to the next page only while the last answer's total says rows
 * remain. Each answer appends its rows, updates the title and total, and ends the pull indicator,
 * whether it succeeds or fails.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.utils.RowAdapter;
import com.solrazo.yimei.utils.Tools;
import com.solrazo.yimei.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价: the evaluations of the goods in the extra "goods_id", newest first, ten a page
 * (member api_comment_list); pull down reloads, pull up loads the next page.
 */
public class GoodsDetailEvaluationActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefreshListView;
	private TextView tv_title;
	/**
	 * Shared by the adapter and the response handler; each answer appends to it, so only a pull
	 * down empties it.
	 */
	private ArrayList<JSONObject> arrayListData = new ArrayList<JSONObject>();
	/** One evaluation a row: user name, stars, text and time. */
	private RowAdapter adapter = new RowAdapter(this, R.layout.goods_detail_evaluation_item, 0, arrayListData) {
		@Override
		protected void bind(View row, int position) {
			JSONObject json = arrayListData.get(position);
			TextView tv_name = ViewHolder.get(row, R.id.goods_detail_evaluation_item_tv_name);
			RatingBar ratingBar = ViewHolder.get(row, R.id.goods_detail_evaluation_item_ratingBar);
			TextView tv_content = ViewHolder.get(row, R.id.goods_detail_evaluation_item_tv_content);
			TextView tv_time = ViewHolder.get(row, R.id.goods_detail_evaluation_item_tv_time);
			tv_name.setText(json.optString("user_name"));
			// A missing or non-numeric evaluation shows zero stars.
			ratingBar.setRating((float) json.optDouble("evaluation", 0));
			tv_content.setText(json.optString("content"));
			tv_time.setText(Tools.getAddTime(json.optString("add_time")));
		}
	};
	private String goods_id;
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Row count the server reports; while it is still 0, before any answer, a pull up finds no
	 * more pages.
	 */
	private int total = 0;
	/**
	 * Ends the pull indicator on a later turn of the message loop, for the case where a pull up
	 * sends no request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_evaluation_activity);
		goods_id = getIntent().getStringExtra("goods_id");
		tv_title = (TextView) findViewById(R.id.goods_detail_evaluation_tv_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.goods_detail_evaluation_listView);
		// BOTH enables pulling from either end, which calls the two refresh methods below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setAdapter(adapter);
		getEvaluation();
	}

	/**
	 * 获取评价列表
	 */
	private void getEvaluation() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goods_id);
		map.put("page", page + "");
		map.put("pageSize", pageSize + "");
		JsonObjectPostRequest request = new JsonObjectPostRequest(Data.getCommentList(), map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Ended first so the indicator stops even when the answer is an error or fails to
				// parse.
				mPullToRefreshListView.onRefreshComplete();
				try {
					// org.json's getString turns a numeric ErrNum into text, so both a number 0
					// and a string "0" count as success.
					if (response.getString("ErrNum").equals("0")) {
						JSONObject data = response.getJSONObject("data");
						total = data.getInt("total");
						// With total 23 and evaluation 4.5 the title reads 评价(23)  4.5分.
						tv_title.setText("评价(" + total + ")  " + data.getString("evaluation") + "分");
						// A missing list throws here, after the title is already set, and the
						// catch leaves the rows as they were.
						JSONArray list = data.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							arrayListData.add(list.getJSONObject(i));
						}
						if (total == 0) {
							Toast.makeText(GoodsDetailEvaluationActivity.this, "暂无评价", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(GoodsDetailEvaluationActivity.this, response.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(GoodsDetailEvaluationActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
		});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing the rows and resetting page makes the answer replace the rows rather than add
		// to them.
		arrayListData.clear();
		page = 1;
		getEvaluation();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With total 23: at page 1 and page 2, 10 and 20 are below 23, so the next page loads; at
		// page 3, 30 reaches 23 and loading stops.
		if (page * pageSize >= total) {
			Toast.makeText(this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(0);
			return;
		}
		page++;
		getEvaluation();
	}
}
