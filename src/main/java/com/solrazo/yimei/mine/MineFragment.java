/*
 * Shows the user's personal-center screen. On each resume it reads the shared login state in Data
 * and sets which parts show: the header, login button, logout row, apply row and store entry. When
 * a network is available, it posts the stored token through the app's Volley queue to fetch the
 * profile and the unread-message count. Responses are written straight into the views, and the
 * profile response also sets applyState, which the apply row's click handler reads later.
 * Pull-to-refresh repeats the two fetches, and the avatar opens an action sheet whose choices go
 * to the hosting MainActivity.
 */
package com.solrazo.yimei.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.buyer_order.BuyerOrderGoodsActivity;
import com.solrazo.yimei.buyer_order.BuyerorderServiceActivity;
import com.solrazo.yimei.custom_view.ActionSheet;
import com.solrazo.yimei.custom_view.CircleImageView;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.inherit.volley.JsonObjectPostRequest;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.setting.SettingActivity;
import com.solrazo.yimei.store_management.StoreManagementActivity;
import com.solrazo.yimei.utils.ACache;
import com.solrazo.yimei.utils.NetworkUtil;
import com.solrazo.yimei.utils.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import info.wangchen.simplehud.SimpleHUD;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ScrollView>,
		View.OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Shared instance handed out by getInstance; it is created lazily and never cleared here, so
	 * every caller gets the same fragment object.
	 */
	private static MineFragment instance = null;
	private static final String TAG = "MineFragment";
	private Intent intent;
	private Context mContext;
	// 下拉刷新
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout lil_forward; // 店铺管理
	private Button btn_login;
	private CircleImageView circleIV_icon; // 头像
	private TableRow tabr_logout; // 注销
	private TableRow tabr_orderServie; // 服务订单
	private TableRow tabr_orderGoods; // 商品订单
	private TableRow tabr_feedback; // 吐槽
	private TableRow tabr_collecion; // 收藏
	private TableRow tabr_vipScore; // 会员积分
	private TableRow tabr_account; // 会员账户
	private TableRow tabr_apply; // 申请成为商家
	private LinearLayout lil_setting; // 设置
	private TableRow tabr_msg; // 我的消息
	private LinearLayout lil_userInfo; // 个人中心头部
	private TextView tv_userName; // 用户名
	private TextView tv_msg; // 消息提醒数目
	private TextView tv_score; // 用户积分
	private TableRow tabr_info; // 个人信息
	private ImageView iv_sign; // 打卡

	/**
	 * Used both as the request code for the login screen and as the result code that screen must
	 * return for onActivityResult to refresh the profile.
	 */
	private final int REQUEST_LOGIN = 0x112;
	private ACache aCache;
	private MainActivity mActivity;
	/**
	 * Last unread-message total from getUserMsg, kept as the raw string the server sent.
	 */
	private String msgTotal = "";
	/**
	 * Set to the pending marker only when the last profile response had state "0"; onClick checks
	 * it so the apply row shows a notice instead of reopening the application screen.
	 */
	private String applyState = "";

	/**
	 * Returns the cached instance, creating it on the first call.
	 */
	public static MineFragment getInstance() {
		if (instance == null)
			instance = new MineFragment();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Both fields point at the hosting activity; the cast fails unless the host is
		// MainActivity, whose camera and gallery methods onOtherButtonClick calls later.
		mContext = mActivity = (MainActivity) getActivity();
		// Cache that receives each successful profile response under the key "MineFragment".
		aCache = ACache.get(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from login, settings or any other screen reapplies
		// visibility and reloads data.
		refreshByLoginState();
	}

	/**
	 * Binds each view by id and registers this fragment as the click listener; the header layout
	 * and the username, score and message-count texts get no listener because they are only
	 * written to.
	 */
	private void initView(View view) {
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mine_fragment_scrollView);
		mPullToRefreshScrollView.setOnRefreshListener(this);
		circleIV_icon = (CircleImageView) view
				.findViewById(R.id.mine_fragment_CircleIV_icon);
		circleIV_icon.setOnClickListener(this);
		tabr_orderServie = (TableRow) view
				.findViewById(R.id.mine_fragment_tabr_orderService);
		tabr_orderServie.setOnClickListener(this);
		tabr_orderGoods = (TableRow) view
				.findViewById(R.id.mine_Fragment_tabr_orderGoods);
		tabr_orderGoods.setOnClickListener(this);
		tabr_logout = (TableRow) view
				.findViewById(R.id.mine_fragment_tabr_logout);
		tabr_logout.setOnClickListener(this);
		tabr_feedback = (TableRow) view
				.findViewById(R.id.mine_fragment_tabr_feedback);
		tabr_feedback.setOnClickListener(this);
		tabr_vipScore = (TableRow) view
				.findViewById(R.id.mine_fragment_tabr_vip);
		tabr_vipScore.setOnClickListener(this);
		tabr_account = (TableRow) view
				.findViewById(R.id.mine_fragment_tabr_account);
		tabr_account.setOnClickListener(this);
		tabr_msg = (TableRow) view.findViewById(R.id.mine_fragment_tabr_msg);
		tabr_msg.setOnClickListener(this);
		tabr_apply = (TableRow) view.findViewById(R.id.mine_fragment_tabr_apply);
		tabr_apply.setOnClickListener(this);
		tabr_info = (TableRow) view.findViewById(R.id.mine_fragment_tabr_info);
		tabr_info.setOnClickListener(this);
		tabr_collecion = (TableRow) view
				.findViewById(R.id.mine_Fragment_tabr_collection);
		tabr_collecion.setOnClickListener(this);
		lil_forward = (LinearLayout) view
				.findViewById(R.id.mine_fragment_lil_forward);
		lil_forward.setOnClickListener(this);
		btn_login = (Button) view.findViewById(R.id.mine_fragment_btn_login);
		btn_login.setOnClickListener(this);
		lil_userInfo = (LinearLayout) view
				.findViewById(R.id.mine_fragment_ll_userinfo);
		tv_userName = (TextView) view
				.findViewById(R.id.mine_fragment_tv_username);
		tv_score = (TextView) view.findViewById(R.id.mine_fragment_tv_score);
		lil_setting = (LinearLayout) view
				.findViewById(R.id.mine_fragment_lil_setting);
		lil_setting.setOnClickListener(this);
		tv_msg = (TextView) view.findViewById(R.id.mine_fragment_tabr_tv_msg);
		iv_sign = (ImageView) view.findViewById(R.id.mine_fragment_iv_sign);
		iv_sign.setOnClickListener(this);
	}

	/**
	 * 根据登录状态刷新界面
	 * */
	private void refreshByLoginState() {
		// Logged-in branch: shows the header and logout row and hides the login button.
		if (Data.isLogin()) {
			lil_userInfo.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			tabr_logout.setVisibility(View.VISIBLE);
			// A user whose type equals Data.user sees the apply row, and the store entry is hidden
			// but still takes space; any other type gets the store entry and no apply row.
			if(Data.user.equals(Data.getUserType())) {
				tabr_apply.setVisibility(View.VISIBLE);
				lil_forward.setVisibility(View.INVISIBLE);
			} else {
				tabr_apply.setVisibility(View.GONE);
				lil_forward.setVisibility(View.VISIBLE);
			}
			// Both requests read the token from Data.info, so they are sent only in the logged-in
			// branch; offline, only a toast appears and the header keeps its earlier texts.
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				refreshUserInfo();
				getUserMsg();
			} else
				// 检查网络
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			// Logged-out branch; here the header is GONE and takes no space, whereas Logout makes
			// it INVISIBLE.
			tabr_logout.setVisibility(View.GONE);
			lil_forward.setVisibility(View.INVISIBLE);
			btn_login.setVisibility(View.VISIBLE);
			lil_userInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示用户信息
	 * */
	private void displayInfo(JSONObject jsonObject) {
		try {
			Log.i(TAG, jsonObject.toString());// debug
			// Expects the point, user_name, portrait, state and sign fields under "data"; a
			// missing field throws and jumps to the catch, leaving the views after it unchanged.
			JSONObject json_data = jsonObject.getJSONObject("data");
			tv_score.setText(json_data.getString("point"));
			tv_userName.setText(json_data.getString("user_name"));
			// The avatar loads from the portrait URL through the app-wide bitmap utility.
			MyApp.getInstance().getBitmapUtils()
					.display(circleIV_icon, json_data.getString("portrait"));
			// For example state "0" stores the pending marker, while "1" or any other value clears
			// it, so onClick lets the user open the application form again.
			if(json_data.getString("state") != null
					&& json_data.getString("state").equals("0")) {
				applyState = "审核中";
			} else {
				applyState = "";
			}
			// 根据sign判断用户是否已签到
			if (json_data.getString("sign").equals("1")) {
				// A sign value of "1" hides the sign-in icon; any other value shows it so the user
				// can tap it to call sign().
				iv_sign.setVisibility(View.GONE);
			} else {
				iv_sign.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// On a parse failure the icon is shown only if still logged in with a working network,
			// and hidden otherwise.
			if (Data.isLogin() && NetworkUtil.isNetworkOK(mContext)) {
				iv_sign.setVisibility(View.VISIBLE);
			} else {
				iv_sign.setVisibility(View.GONE);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 刷新用户信息
	 * */
	private void refreshUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Reads the token from Data.info, so this must only run while Data.info is set.
		map.put("token", Data.info.getData().getToken());
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getUserInfoUrl(), map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// 0表示请求成功
							if (response.getString("ErrNum").equals("0")) {
								// On success the views are updated first and the whole response is
								// then written to the cache.
								displayInfo(response);
								aCache.put("MineFragment", response);
							} else
								Toast.makeText(mContext,
										response.getString("ErrMsg"),
										Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error for this request shows the same toast.
						Toast.makeText(mContext, "数据解析失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 注销
	 * */
	private void Logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("是否注销?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the saved login file from app-private storage and clears Data.info, the
				// source of the token every request here sends.
				File userInfo = mContext.getFileStreamPath("login");
				userInfo.delete();
				Data.info = null;
				// Resets scrolling and hides the logged-in widgets directly, so the screen changes
				// without waiting for the next resume.
				mPullToRefreshScrollView.scrollTo(0, 0);
				tabr_logout.setVisibility(View.GONE);
				btn_login.setVisibility(View.VISIBLE);
				lil_forward.setVisibility(View.INVISIBLE);
				lil_userInfo.setVisibility(View.INVISIBLE);
				tv_msg.setVisibility(View.INVISIBLE);
				iv_sign.setVisibility(View.GONE);
				// Removes the stored cart count and broadcasts a count of 0 with the showcartnum
				// action, so any receiver registered for it can reset its badge.
				PreferenceUtil.remove("cart_number");
				Intent intent = new Intent("com.solrazo.yimei.showcartnum");
				intent.putExtra("cartNum", 0);
				mContext.sendBroadcast(intent);
			}
		});
		// With a null listener the cancel button only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Repeats the fetches of a logged-in resume, but checks the network first and the login
		// state second.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (Data.isLogin()) {
				refreshUserInfo(); // 刷新用户信息
				getUserMsg();
			} else
				Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
		} else {
			// 检查网络
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Called at once rather than when the requests finish, so the refresh indicator closes
		// before the data arrives.
		mPullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// The login button is the only view that works while logged out; any other click then just
		// shows the login prompt toast.
		if (Data.isLogin() || v.getId() == R.id.mine_fragment_btn_login) {
			switch (v.getId()) {
			case R.id.mine_fragment_lil_setting:
				intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_lil_forward:
				intent = new Intent(mContext, StoreManagementActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_CircleIV_icon:
				// The style is set on the activity context before the sheet is built, so the sheet
				// is created under that theme.
				mContext.setTheme(R.style.ActionSheetStyleIOS7);
				ActionSheet.createBuilder(mContext, getFragmentManager())
						.setCancelButtonTitle("取消")
						.setTag("上传头像")
						.setOtherButtonTitles("拍照上传", "相册上传")
						.setCancelableOnTouchOutside(true)
						.setListener(MineFragment.this).show();
				break;
			case R.id.mine_fragment_btn_login:
				intent = new Intent(mContext, LoginActivity.class);
				// Started for a result so that onActivityResult can refresh the profile when login
				// returns REQUEST_LOGIN.
				startActivityForResult(intent, REQUEST_LOGIN);
				break;
			case R.id.mine_fragment_iv_sign:
				sign();
				break;
			case R.id.mine_fragment_tabr_orderService:
				intent = new Intent(mContext, BuyerorderServiceActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_Fragment_tabr_orderGoods:
				intent = new Intent(mContext, BuyerOrderGoodsActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_Fragment_tabr_collection:
				intent = new Intent(mContext, MyCollectionActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_tabr_vip:
				intent = new Intent(mContext, VipScoreActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_tabr_msg:
				intent = new Intent(mContext, MyMsgActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_tabr_apply:
				// applyState comes from the last profile response; until one has arrived it is
				// empty, and the form opens.
				if(applyState.equals("审核中")) {
					SimpleHUD.showInfoMessage(mContext, "你已经提交了申请，请等待审核");
				} else {
					intent = new Intent(mContext, ApplyToBusinessman.class);
					startActivity(intent);
				}
				break;
			case R.id.mine_fragment_tabr_info:
				startActivity(new Intent(mContext, PersonalActivity.class));
				break;
			case R.id.mine_fragment_tabr_account:
				intent = new Intent(mContext, MyAccountActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_tabr_feedback:
				intent = new Intent(mContext, FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.mine_fragment_tabr_logout:
				Logout();
				break;
			default:
				break;
			}
		} else
			Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 签到获得积分
	 * */
	private void sign() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Data.info.getData().getToken());
		// Posts the token to the points URL; the server's ErrMsg is shown whatever ErrNum is, and
		// only ErrNum "0" hides the sign-in icon.
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getPoint(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							SimpleHUD.showInfoMessage(mContext, response.getString("ErrMsg"));
							// 0表示请求成功
							if (response.getString("ErrNum").equals("0")) {
								iv_sign.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A Volley error shows a fixed message and leaves the icon visible, so the
						// user can tap again.
						SimpleHUD.showInfoMessage(mContext, "数据解析失败");
					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 获得新消息
	 * */
	private void getUserMsg() {
		Map<String, String> map = new HashMap<String, String>();
		// Same token as the other requests, plus a fixed "newpm" pattern value.
		map.put("token", Data.info.getData().getToken());
		map.put("pattern", "newpm");
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Data.getUserMsgUrl(), map, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if ((response.getString("ErrNum").equals("0"))
									&& (response.getJSONObject("data")
											.getString("total") != null)) {
								msgTotal = response.getJSONObject("data")
										.getString("total");
								// An empty or "0" total hides the badge; any other count is shown,
								// capped so that "5" displays as "5" while "99" or "120" display
								// as "99+".
								if (msgTotal.equals(null) || msgTotal.equals("")
										|| msgTotal.equals("0")) {
									tv_msg.setVisibility(View.INVISIBLE);
								} else {
									tv_msg.setVisibility(View.VISIBLE);
									if (Integer.parseInt(msgTotal) >= 99)
										tv_msg.setText("99+");
									else
										tv_msg.setText(msgTotal);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so the badge keeps whatever state it had before.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		MyApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 0x112. Any other result, including a cancelled login, skips the
		// refresh here. onResume still runs refreshByLoginState afterwards.
		if (requestCode == REQUEST_LOGIN && resultCode == REQUEST_LOGIN) {
			refreshUserInfo();
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheer, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order of setOtherButtonTitles: 0 is the first title and calls
		// fromCamera, 1 is the second and calls fromFolder on the hosting activity.
		switch (index) {
		case 0:
			mActivity.fromCamera();
			break;
		case 1:
			mActivity.fromFolder();
			break;
		default:
			break;
		}
	}

}
