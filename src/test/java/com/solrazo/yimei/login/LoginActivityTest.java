/*
 * Covers LoginActivity from both places that open it. From the cart tab, a wrong password shows a
 * toast and keeps the screen, while the right one finishes it and selects the cart. From the
 * profile tab, the login is saved by MyApp, reloaded by a new MyApp.onCreate, and removed by
 * logout. Empty fields are refused before any request is made.
 */
package com.solrazo.yimei.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.account_management.ChooseChangeTypeActivity;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends ScreenTestBase {

	/**
	 * Fills user name and password into their fields and taps the login view, using the base
	 * class's submit helper.
	 */
	private static void logIn(LoginActivity login, String user, String password) {
		submit(login, R.id.login_activity_tv_login, new int[] {R.id.login_activity_et_userName, R.id.login_activity_et_password},
				user, password);
	}

	@Test
	public void fromTheCartTab_aWrongPasswordIsShown_theRightOneOpensTheCart() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// While logged out, the cart tab opens the login screen instead of the cart.
		main.findViewById(R.id.main_view_cart).performClick();
		LoginActivity login = (LoginActivity) next();
		logIn(login, "buyer", "654321");
		idleUntil(() -> "密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		logIn(login, "buyer", "123456");
		idleUntil(login::isFinishing);
		// Hands the login's result back to MainActivity, which is what switches it to the cart
		// tab.
		result(main, login);
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb_cart)).isChecked());
		assertEquals("1", Data.info.getData().getUser_id());
	}

	@Test
	public void fromTheProfileTab_theLoginSurvivesARestart_untilLogout() throws Exception {
		MainActivity main = mine();
		main.findViewById(R.id.mine_fragment_btn_login).performClick();
		LoginActivity login = (LoginActivity) next();
		logIn(login, "owner", "123456");
		idleUntil(login::isFinishing);
		result(main, login);
		idleUntil(() -> text(main, R.id.mine_fragment_tv_username).equals("owner"));

		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		// The login file is written on another thread, so readInfo is polled until it succeeds
		// before the restart.
		idleUntil(app::readInfo); // the login file is written on a thread
		freshTabs(); // a restart: the statics are gone and MyApp starts again
		Data.info = null;
		// With Data.info cleared, only the saved file can restore the owner, whose user_id is "2".
		app.onCreate();
		assertEquals("2", Data.info.getData().getUser_id());
		MainActivity restarted = mine();
		idleUntil(() -> text(restarted, R.id.mine_fragment_tv_username).equals("owner")
				&& restarted.findViewById(R.id.mine_fragment_iv_sign).getVisibility() == View.VISIBLE);

		restarted.findViewById(R.id.mine_fragment_tabr_logout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> Data.info == null);
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.mine_fragment_btn_login).getVisibility());
		assertEquals(View.GONE, restarted.findViewById(R.id.mine_fragment_iv_sign).getVisibility());
		app.onCreate();
		// A fresh onCreate leaves Data.info null, proving that logout also deleted the saved
		// login.
		assertNull(Data.info);
	}

	@Test
	public void emptyFieldsAreRefusedUnsent_findPasswordOpensTheSmsReset() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// A single space counts as no user name, so the name is trimmed before the empty check.
		logIn(login, " ", "123456");
		assertEquals("请输入用户名", toast());
		logIn(login, "buyer", "");
		assertEquals("请输入密码", toast());
		idleFor(300);
		// After 300 ms Data.info is still null, so neither refused attempt logged anyone in.
		assertNull(Data.info);
		login.findViewById(R.id.login_activity_tv_findPassword).performClick();
		assertEquals(ChooseChangeTypeActivity.class.getName(), started().getComponent().getClassName());
	}
}
