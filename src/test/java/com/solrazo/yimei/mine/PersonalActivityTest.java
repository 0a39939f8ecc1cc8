/*
 * Drives the personal-profile screen as the buyer account. It waits for the profile to load, then
 * edits job, gender, birth date and birth hour through the wheel-picker dialogs and saves. It then
 * reopens the screen to check that each value came back from the server. A second case saves a
 * mobile number already used by another account and checks that the screen stays open after the
 * refusal. It also checks that the back key then asks before leaving.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.velnofen.time.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonalActivityTest extends ScreenTestBase {

	/**
	 * The screen opens before its fields are filled, so this waits until the real-name field shows
	 * the loaded value; callers can then read the other fields.
	 */
	private static PersonalActivity loaded() throws Exception {
		login("buyer");
		PersonalActivity p = open(PersonalActivity.class, new Intent());
		idleUntil(() -> text(p, R.id.customer_info_et_realName).equals("张小美"));
		return p;
	}

	/** Turns the picker's wheels and presses its 确定 row. */
	private static void pick(int sure, int[] wheels, int... items) {
		// Works on the most recent dialog, so it must be called right after the click that opened
		// the picker; wheels[i] is turned to items[i].
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < wheels.length; i++)
			((WheelView) d.findViewById(wheels[i])).setCurrentItem(items[i]);
		d.findViewById(sure).performClick();
	}

	@Test
	public void loadsTheProfile_editsItWithTheDateAndBirthHourPickers_andSaves() throws Exception {
		PersonalActivity p = loaded();
		assertEquals("1990-05-20", text(p, R.id.customer_info_et_boretime));
		assertTrue(((RadioButton) p.findViewById(R.id.customer_info_rb_gender_woman)).isChecked());
		type(p, R.id.customer_info_et_job, "设计师");
		p.findViewById(R.id.customer_info_rb_gender_man).performClick();
		p.findViewById(R.id.customer_info_et_boretime).performClick();
		// Wheel indexes count from the first entry: year 91, month 5 and day 14 give 1991-06-15,
		// as checked next.
		pick(R.id.timepicker_lil_sureDate, new int[] {R.id.year, R.id.month, R.id.day}, 91, 5, 14);
		assertEquals("1991-06-15", text(p, R.id.customer_info_et_boretime));
		p.findViewById(R.id.customer_info_et_borehour).performClick();
		// Index 2 is the third entry of the birth-hour wheel, 寅时.
		pick(R.id.agepicker_lil_sureDate, new int[] {R.id.age_wheel}, 2);
		assertEquals("寅时", text(p, R.id.customer_info_et_borehour));
		p.findViewById(R.id.customer_add_lil_submit).performClick();
		idleUntil(p::isFinishing);
		assertEquals("信息修改成功", toast());

		// A fresh screen reloads from the server, so matching values prove that the save stored
		// them.
		PersonalActivity again = open(PersonalActivity.class, new Intent());
		idleUntil(() -> text(again, R.id.customer_info_et_job).equals("设计师"));
		assertEquals("1991-06-15", text(again, R.id.customer_info_et_boretime));
		assertEquals("寅时", text(again, R.id.customer_info_et_borehour));
		assertTrue(((RadioButton) again.findViewById(R.id.customer_info_rb_gender_man)).isChecked());
	}

	@Test
	public void aRefusedSaveKeepsTheForm_andLeavingUnsavedAsksFirst() throws Exception {
		PersonalActivity p = loaded();
		type(p, R.id.customer_info_et_mobile, "13800000002"); // the owner's
		p.findViewById(R.id.customer_add_lil_submit).performClick();
		idleUntil(() -> "该手机号已被使用".equals(toast()));
		assertFalse(p.isFinishing());
		// The mobile field was changed and not saved, so the back key only shows a confirm dialog,
		// and confirming it finishes the screen.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(p.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		assertTrue(p.isFinishing());
	}
}
