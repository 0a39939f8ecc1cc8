/*
 * Runs the settings screen. onCreate inflates the layout and registers this activity as the click
 * listener of three views, then writes the installed version name into a label. onClick dispatches
 * on the view id. One row opens the agreement page. One reopens the splash pages with a marker
 * extra. The third asks for confirmation, measures and clears the cache through DataCleanManager,
 * and reports the freed size with a HUD.
 */
package com.solrazo.yimei.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solrazo.yimei.R;
import com.solrazo.yimei.splash.SplashActivity;
import com.solrazo.yimei.utils.DataCleanManager;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 设置类
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rel_agreement;
	private RelativeLayout rel_splash;
	private TextView tv_clean;
	private TextView tv_version;
	private ToggleButton toggleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yimei_setting_activity);
		initView();

	}

	private void initView() {
		//用户协议
		rel_agreement = (RelativeLayout) findViewById(R.id.yimei_setting_rel_agreement);
		rel_agreement.setOnClickListener(this);
		
		rel_splash = (RelativeLayout) findViewById(R.id.yimei_setting_rl_splash);
		rel_splash.setOnClickListener(this);
		
		tv_clean = (TextView) findViewById(R.id.yimei_setting_tv_clean);
		tv_clean.setOnClickListener(this);

		tv_version = (TextView) findViewById(R.id.yimei_setting_tv_version);
		// Starts as null, so a failed package lookup still reaches the finally block and the label
		// reads "当前版本:Vnull".
		String version = null;
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
	        
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;// versonName是在manifest.xml配置清单里面，<manifest>节点中的一个属性

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Placed in finally so the label is filled whether or not getPackageInfo threw.
			tv_version.setText("当前版本:V" + version);
		}
		toggleBtn = (ToggleButton) findViewById(R.id.yimei_setting_switch);

	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		// Any id not matched below falls to the default branch and shows a short toast.
		switch (v.getId()) {

		case R.id.yimei_setting_rel_agreement:
			Intent intent = new Intent(SettingActivity.this,
					UserAgreementActivity.class);
			startActivity(intent);// 启动服务条款界面

			break;
		case R.id.yimei_setting_rl_splash:
			intent  = new Intent(SettingActivity.this,
					SplashActivity.class);
			// SplashLashFragment compares this exact string, and on a match only finishes the
			// splash instead of starting MainActivity and writing the guide flag.
			intent.putExtra("request_splash", "0x222");
			startActivity(intent);// 启动appsplash界面
			break;
		case R.id.yimei_setting_tv_clean:

			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("是否确认清除缓存？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								// The empty handler is enough, because an AlertDialog button
								// dismisses the dialog on click.
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});
			dialog.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									try {
										// The size is read before clearing, so the success message
										// reports what was removed.
										String totalCache = DataCleanManager
												.getTotalCacheSize(SettingActivity.this);
										// Loading, clearing and dismissing all run in order on the
										// calling thread inside this click callback.
										SimpleHUD.showLoadingMessage(
												SettingActivity.this, "清理中……",
												true);
										DataCleanManager
												.clearAllCache(SettingActivity.this);
										SimpleHUD.dismiss();
										SimpleHUD
												.showSuccessMessage(
														SettingActivity.this,
														"成功清理" + totalCache);

									} catch (Exception e) {
										// Any failure in measuring or clearing is printed, and no
										// success message is shown.
										e.printStackTrace();
									}
								}
							});
			dialog.show();

			break;

		default:
			Toast.makeText(this, "功能未关联", Toast.LENGTH_SHORT).show();
			break;
		}

	}

}
