/*
 * Lists the user's messages in a pull-to-refresh list, with a radio group choosing the pattern
 * sent to the server. initUserMsg posts the token, the pattern and one page of Integer.MAX_VALUE
 * rows. The parsed MsgBean replaces both list and the adapter's data, and every answer, good or
 * bad, ends the pull spinner. Tapping a row opens MyMsgDetailActivity with that message's id.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.data.MsgBean;
import com.solrazo.yimei.data.MsgDataBean;
import com.solrazo.yimei.data.MsgDataListBean;
import com.solrazo.yimei.utils.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 我的消息
 * 
 */
public class MyMsgActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

	private String tag = "MyMsgActivity";
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Null until the first successful answer; each later answer replaces it wholesale, and it is
	 * shared with the adapter.
	 */
	private LinkedList<MsgDataListBean> list;
	private MyMsgAdapter adapter;
	private RadioGroup mRadioGroup;
	/**
	 * One of newpm, privatepm or systempm, set by the radio group.
	 */
	private String pattern = "newpm";// 查询类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msg_activity);
		mContext = this;
		initView();
		initUserMsg();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.order_store_radiogroup);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.wodexiaoxi_list);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		adapter = new MyMsgAdapter(mContext);
		actualListView.setAdapter(adapter);
		// A pull re-runs the same query with the current pattern, and onRefreshComplete in its
		// callbacks ends the spinner.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// 下拉刷新
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.i(tag, "onRefresh");
						initUserMsg();
					}
				});
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(tag, "position:" + position);
				// Row positions run one ahead of list indexes, so position 1 reads element 0.
				MsgDataListBean bean = list.get(position - 1);
				Intent intent = new Intent(mContext, MyMsgDetailActivity.class);
				intent.putExtra("msg_id", bean.getMsg_id());
				startActivityForResult(intent, 1);
			}
		});
		mRadioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code and result are not checked, so any return from a child screen lands
		// here.
		mPullRefreshListView.setRefreshing(false);
	}

	/**
	 * 初始化用户的消息
	 */
	public void initUserMsg() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("page", "1");
		// Integer.MAX_VALUE, so page 1 asks for all messages at once.
		map.put("pageSize", "2147483647");
		map.put("pattern", pattern);
		GsonRequest<MsgBean> request = new GsonRequest<MsgBean>(
				Method.POST, Data.getUserMsgUrl(), MsgBean.class, null,
				new Response.Listener<MsgBean>() {

					@Override
					public void onResponse(MsgBean response) {
						// Any nonzero ErrNum keeps the old rows and asks the user to pull to
						// retry.
						if (response.getErrNum() == 0) {
							MsgDataBean data = response.getData();
							list = data.getList();
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, "数据获取失败,下拉刷新",
									Toast.LENGTH_SHORT).show();
						}
						mPullRefreshListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(mContext, "数据获取失败,下拉刷新",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			// Volley reads POST form fields from getParams, so the map built above becomes the
			// body. The anonymous class captures the map, which is why it is never reassigned.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			}
		};
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id keeps the current pattern but still reloads.
		switch (checkedId) {
		case R.id.order_store_rb_all:
			pattern = "newpm";
			break;
		case R.id.order_store_rb_pay:
			pattern = "privatepm";
			break;
		case R.id.order_store_rb_cancel:
			pattern = "systempm";
			break;
		}
		initUserMsg();
		mPullRefreshListView.setRefreshing(false);
	}
}
