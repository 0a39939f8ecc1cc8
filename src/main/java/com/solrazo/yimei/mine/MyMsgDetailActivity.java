/*
 * Shows the full text of one message, whose id arrives as the msg_id intent extra. onCreate reads
 * that id before calling initUserMsgDetail, which posts the token and msg_id and puts the topic
 * content into the text view. The back image only closes the screen.
 */
package com.solrazo.yimei.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.data.MsgDetailBean;
import com.solrazo.yimei.utils.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 * 
 */
public class MyMsgDetailActivity extends Activity implements View.OnClickListener {

	private String tag = "MyMsgDetailActivity";
	private Context mContext;
	private TextView content;
	private ImageView back;
	private String msg_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymsg_detail);
		mContext = this;
		content = (TextView) findViewById(R.id.msg_detail);
		back = (ImageView) findViewById(R.id.msg_back);
		back.setOnClickListener(this);
		Intent intent = getIntent();
		// Must be read before initUserMsgDetail, which sends it; getStringExtra gives null if the
		// extra is absent.
		msg_id = intent.getStringExtra("msg_id");
		Log.i(tag, "msg_id" + msg_id);
		initUserMsgDetail();
	}

	/**
	 * 初始化消息详情
	 */
	public void initUserMsgDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		map.put("msg_id", msg_id);
		GsonRequest<MsgDetailBean> request = new GsonRequest<MsgDetailBean>(
				Method.POST, Data.getMsgDetailUrl(), MsgDetailBean.class, null,
				new Response.Listener<MsgDetailBean>() {

					@Override
					public void onResponse(MsgDetailBean response) {
						if (response.getErrNum() == 0) {
							// Concatenating with an empty string turns the content into text
							// whatever its type.
							content.setText(""+response.getData().getTopic().getContent());
						} else {
							Toast.makeText(mContext, "数据获取失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, "数据获取失败",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these pairs as the POST form body.
				return map;
			}
		};
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any click here closes the screen. No
		// result is set, so the caller receives RESULT_CANCELED.
		finish();
	}
}
