/*
 * Walks the settings screen. The user agreement opens in a web view at a fixed address. The guide
 * can be replayed, and when its last page is closed it finishes without starting another screen.
 * Clearing the cache empties the cache directory and reports the size removed.
 */
package com.solrazo.yimei.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.splash.SplashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingActivityTest extends ShopperTestBase {

	/** J14: the agreement page, the guide replayed without the home tab, the cache cleared with its size told. */
	@Test
	public void agreementGuideAndCache() throws Exception {
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		set.findViewById(R.id.yimei_setting_rel_agreement).performClick();
		Intent i = started();
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, i).setup().get();
		assertEquals("http://www.agreement-site.example/byzcxy.html",
				shadowOf((WebView) agreement.findViewById(R.id.yimei_user_agreement_webview)).getLastLoadedUrl());

		set.findViewById(R.id.yimei_setting_rl_splash).performClick();
		i = started();
		// The guide is started with this request extra, and the same intent is passed on to build
		// it.
		assertEquals("0x222", i.getStringExtra("request_splash"));
		SplashActivity guide = Robolectric.buildActivity(SplashActivity.class, i).setup().get();
		((ViewPager) guide.findViewById(R.id.splash_pager)).setCurrentItem(1, false);
		// A short idle lets the page change settle before the last page's button is pressed.
		idleFor(50);
		guide.findViewById(R.id.splash_last_btn).performClick();
		assertTrue(guide.isFinishing());
		// A replayed guide only finishes; no home screen is started.
		assertNull(started());

		File junk = new File(set.getCacheDir(), "junk");
		// The 2048 bytes written here are reported as 2048 / 1024 = 2.0 KB in the result dialog.
		Files.write(junk.toPath(), new byte[2048]);
		set.findViewById(R.id.yimei_setting_tv_clean).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The clearing is confirmed first and then given a moment before its result dialog is
		// read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(50);
		assertEquals("成功清理2.0KB", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		assertEquals(0, set.getCacheDir().listFiles().length);
	}
}
