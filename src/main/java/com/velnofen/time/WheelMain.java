package com.velnofen.time;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.content.Context;
import android.view.View;

import com.solrazo.yimei.R;

/**
 * Drives the wheels of an inflated picker layout: the date (and time) wheels of layout
 * timepicker, or the birth-hour wheel of layout agepicker.
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;
	/** The twelve two-hour periods (时辰) of the day; each text starts with its two-character name. */
	private static final String[] BIRTH_HOURS = { "子时 23:00-01:00", "丑时 01:00-03:00", "寅时 03:00-05:00",
			"卯时 05:00-07:00", "辰时 07:00-09:00", "巳时 09:00-11:00", "午时 11:00-13:00", "未时 13:00-15:00",
			"申时 15:00-17:00", "酉时 17:00-19:00", "戌时 19:00-21:00", "亥时 21:00-23:00" };
	/** Screen height in pixels; when set before an init method, it sizes the wheel text. */
	public int screenheight;
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_age;

	/** A date picker over view. */
	public WheelMain(View view) {
		this(view, false);
	}

	/** A date picker over view, with hour and minute wheels if hasSelectTime. */
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	/** Shows the date; month is 0-based, as from Calendar. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** Shows the date and time; month is 0-based, as from Calendar. The day wheel follows the month. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = wheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR), false, year - START_YEAR, "年");
		wv_month = wheel(R.id.month, new NumericWheelAdapter(1, 12, "%02d"), true, month, "月");
		wv_day = wheel(R.id.day, null, true, 0, "日");
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_hours = wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d"), true, h, "时");
		wv_mins = wheel(R.id.min, new NumericWheelAdapter(0, 59, "%02d"), true, m, "分");
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** Shows the birth-hour wheel (十二时辰). */
	public void initAgeTimePicker(Context context) {
		wv_age = wheel(R.id.age_wheel, new ArrayWheelAdapter(BIRTH_HOURS), true, 0, null);
	}

	private WheelView wheel(int id, WheelAdapter adapter, boolean cyclic, int current, String label) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		if (screenheight > 0) {
			wheel.setTextSize(screenheight / 100 * 3);
		}
		return wheel;
	}

	/** Gives the day wheel the days of the chosen month. */
	private void updateDays() {
		Calendar month = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	/** The chosen date as "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with the time wheels. */
	public String getTime() {
		String date = String.format("%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		return hasSelectTime ? date + String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem())
				: date;
	}

	/** The chosen birth hour, such as "子时 23:00-01:00"; its first two characters name it. */
	public String getAgeText() {
		return wv_age.getAdapter().getItem(wv_age.getCurrentItem());
	}
}
