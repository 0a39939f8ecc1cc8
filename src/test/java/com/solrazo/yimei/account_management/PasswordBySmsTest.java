/*
 * Robolectric tests of resetting the buyer's password with an SMS code: the phone screen requests
 * a code, and the confirm screen sets the new password twice. The first test follows the path from
 * the account screen through to the automatic login. The second checks the local phone, code and
 * password rules and the server's refusals. Both tests confirm the outcome with a direct login
 * through the login URL.
 */
package com.solrazo.yimei.account_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.mine.MyAccountActivity;

import org.json.JSONObject;
import org.junit.Test;

public class PasswordBySmsTest extends ScreenTestBase {

	/**
	 * Returns the ErrNum of a direct login; these tests read "0" as accepted and "1" as refused.
	 */
	private static String loginAnswer(String password) throws Exception {
		return new JSONObject(post(Data.LoginUrl(), "user_name=buyer&password=" + password)).getString("ErrNum");
	}

	private static void setPassword(ExchangePasswordSureActivity sure, String first, String again) {
		// submit types the two values into the two password boxes and clicks the confirm button.
		submit(sure, R.id.exchange_password_sure_btn_sure,
				new int[] {R.id.exchange_password_sure_et_new1, R.id.exchange_password_sure_et_new2}, first, again);
	}

	@Test
	public void fromMyAccount_theSmsCodeSetsANewPassword_andLogsInWithIt() throws Exception {
		login("buyer");
		MyAccountActivity account = open(MyAccountActivity.class, new Intent());
		account.findViewById(R.id.my_account_lil_address).performClick();
		// The address entry is only checked for its target screen; it is not opened.
		assertEquals(AddressManagementActivity.class.getName(), started().getComponent().getClassName());
		account.findViewById(R.id.my_account_lil_password).performClick();
		Activity choose = next();
		choose.findViewById(R.id.choose_change_type_lil_line).performClick();
		ExchangePasswordActivity phone = (ExchangePasswordActivity) next();
		type(phone, R.id.exchange_password_et_phone, "13800000001");
		phone.findViewById(R.id.exchange_password_btn_getKey).performClick();
		idleUntil(() -> "注意查收短信".equals(toast()));
		// Once the code is sent, the button is disabled for the countdown, so the code has surely
		// been issued before it is read.
		idleUntil(() -> !phone.findViewById(R.id.exchange_password_btn_getKey).isEnabled()); // the 60 s countdown
		// The test server records the last code it sent to each number.
		type(phone, R.id.exchange_password_et_key, shop.lastSmsCode("13800000001"));
		phone.findViewById(R.id.exchange_password_btn_next).performClick();
		ExchangePasswordSureActivity sure = (ExchangePasswordSureActivity) next();
		setPassword(sure, "abc12345", "abc12345");
		idleUntil(sure::isFinishing);
		assertEquals("自动登录", toast());
		Intent home = started();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// After a successful reset the screen logs in by itself and restarts the home screen with
		// re_login set to "1".
		assertEquals("1", home.getStringExtra("re_login"));
		assertEquals("1", Data.info.getData().getUser_id());
		// The new password now logs in and the old one is refused.
		assertEquals("0", loginAnswer("abc12345"));
		assertEquals("1", loginAnswer("123456"));
	}

	@Test
	public void thePhoneCodeAndPasswordChecks_andTheServersRefusals() throws Exception {
		ExchangePasswordActivity phone = open(ExchangePasswordActivity.class, new Intent());
		// Seven digits fail the phone check before any request is sent.
		type(phone, R.id.exchange_password_et_phone, "1380000");
		phone.findViewById(R.id.exchange_password_btn_getKey).performClick();
		assertEquals("亲，电话好像错了哦>_<!!!", toast());
		type(phone, R.id.exchange_password_et_phone, "13912345678");
		phone.findViewById(R.id.exchange_password_btn_next).performClick();
		assertEquals("亲，请填写一下获取的验证码>_<!!!", toast());
		phone.findViewById(R.id.exchange_password_btn_getKey).performClick();
		// The server refuses an unregistered number, and no countdown starts, so the button stays
		// enabled.
		idleUntil(() -> "该手机号未注册".equals(toast()));
		assertTrue(phone.findViewById(R.id.exchange_password_btn_getKey).isEnabled());

		ExchangePasswordSureActivity sure = open(ExchangePasswordSureActivity.class,
				new Intent().putExtra("tel", "13800000001").putExtra("key", "000000"));
		setPassword(sure, "abc12", "abc12");
		assertEquals("密码长度不够", toast());
		setPassword(sure, "abc12345", "abc123456");
		assertEquals("新密码不一致，请重新填写", toast());
		setPassword(sure, "abc12345", "abc12345");
		idleUntil(() -> "验证码错误".equals(toast()));
		// The refused reset leaves the old password working.
		assertEquals("0", loginAnswer("123456"));
	}
}
