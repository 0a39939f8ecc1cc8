/*
 * Checks the Tools form validators against sample phone, email, postcode and ID numbers. Checks
 * that Dial asks before each call and starts only the confirmed one. Checks the Tools time
 * conversions under a fixed time zone.
 */
package com.solrazo.yimei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.solrazo.yimei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void formChecks() {
		assertTrue(Tools.isMobileNO("13800138000"));
		assertFalse(Tools.isMobileNO("12800138000"));
		assertFalse(Tools.isMobileNO("1380013800"));
		assertTrue(Tools.checkEmail("li.na@shop.example"));
		assertFalse(Tools.checkEmail("li.na@shop"));
		assertTrue(Tools.checkPost("010020"));
		assertFalse(Tools.checkPost("01002"));
		// The last character is a check digit. In 440301199005011231 the weighted sum of the first
		// 17 digits is 220, and 220 mod 11 = 0 maps to 1, so the same number ending in 2 must
		// fail. Lowercase x passes like X, and a 15-digit number is rejected.
		assertTrue(Tools.personIdValidation("11010519491231002X"));
		assertTrue(Tools.personIdValidation("11010519491231002x"));
		assertTrue(Tools.personIdValidation("440301199005011231"));
		assertFalse(Tools.personIdValidation("440301199005011232"));
		assertFalse(Tools.personIdValidation("440301900501123"));
	}

	@Test
	public void dialAsksForEachNumberItIsGiven() {
		Activity a = Robolectric.setupActivity(Activity.class);
		Dial dial = new Dial(a);
		dial.dial("020-88880001");
		ShadowDialog.getLatestDialog().findViewById(R.id.goods_detail_dial_dialog_btn_cancel).performClick();
		dial.dial("020-88880002");
		ShadowDialog.getLatestDialog().findViewById(R.id.goods_detail_dial_dialog_btn_ok).performClick();
		// getNextStartedActivity returns the earliest intent not yet taken. If Cancel had started
		// a call, this would show the first number instead of the second.
		assertEquals("tel://020-88880002", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	@Test
	public void timeConversions() {
		TimeZone zone = TimeZone.getDefault();
		// 1428640201 s is 2015-04-10 04:30:01 UTC, which is 12:30:01 in Shanghai at UTC+8.
		// 641491200 is 1990-04-30 16:00 UTC, already 1990-05-01 there, so other zones would give
		// other text.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals(1428640201000L, Tools.getAddTimes("2015-04-10 12:30:01"));
			assertEquals("2015-04-10 12:30", Tools.getAddTime("1428640201"));
			assertEquals("1990-05-01", Tools.getAddDate("641491200"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
