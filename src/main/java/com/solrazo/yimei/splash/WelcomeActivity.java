package com.solrazo.yimei.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;

/**
 * 启动页: shows welcome_splash, then the guide on the first run and the home screen once
 * SplashLashFragment has stored my_pref/guide_activity = "false".
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				boolean guided = "false".equals(getSharedPreferences("my_pref", MODE_PRIVATE)
						.getString("guide_activity", ""));
				startActivity(new Intent(WelcomeActivity.this,
						guided ? MainActivity.class : SplashActivity.class));
				finish();
			}
		}, 1500);
	}
}
