/*
 * Checks the text WheelMain builds from its wheels, with and without hour and minute, and that the
 * day is clamped when the month or year changes.
 */
package com.velnofen.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.LayoutInflater;
import android.view.View;

import com.solrazo.yimei.R;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	private View picker() {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
	}

	@Test
	public void timeText() {
		WheelMain date = new WheelMain(picker());
		// Months are zero-based: 0 gives 01 here and 11 gives 12 below.
		date.initDateTimePicker(2015, 0, 5);
		assertEquals("2015-01-05", date.getTime());
		WheelMain dateTime = new WheelMain(picker(), true);
		dateTime.initDateTimePicker(2015, 11, 31, 9, 7);
		assertEquals("2015-12-31 09:07", dateTime.getTime());
	}

	@Test
	public void dayWheelFollowsMonthAndLeapYear() {
		View view = picker();
		WheelMain wheelMain = new WheelMain(view);
		wheelMain.initDateTimePicker(2016, 0, 31);
		((WheelView) view.findViewById(R.id.month)).setCurrentItem(1);
		// Moving from January 31 to February clamps the day to 29, since 2016 is a leap year.
		assertEquals("2016-02-29", wheelMain.getTime());
		((WheelView) view.findViewById(R.id.year)).setCurrentItem(2015 - 1900);
		// Year item 115 is 2015, as the wheel starts at 1900, so the day drops again to 28.
		assertEquals("2015-02-28", wheelMain.getTime());
	}
}
