package com.solrazo.yimei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Base of the store owner's job tests: the seeded owner of store 1 is logged in. */
public abstract class StoreOwnerTestBase extends MerchantTestBase {

	@Before
	public void loginOwner() throws Exception {
		login("owner");
	}

	/** Taps a form's submit button, waits until it closes with the toast said and hands its result back to list. */
	public static void submitAndReturn(Activity form, int button, String said, Activity list) {
		form.findViewById(button).performClick();
		idleUntil(form::isFinishing);
		assertEquals(said, toast());
		result(list, form);
	}

	/** Empties each field {id name, message} in turn: submit then shows its message; the field gets its text back. */
	public static void eachNeeded(Activity a, int submit, String[][] fields) {
		for (String[] f : fields) {
			TextView field = a.findViewById(a.getResources().getIdentifier(f[0], "id", a.getPackageName()));
			CharSequence kept = field.getText().toString();
			field.setText("");
			a.findViewById(submit).performClick();
			assertEquals(f[1], toast());
			field.setText(kept);
		}
	}

	/** Runs the main looper's clock on, for delayed work (a row removed 300 ms after a delete). */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The rows of a list below its headers and above its footers. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts that list position (headers count) shows, "|" joined; bound into reuse as a recycled row if given. */
	public static String row(ListView list, int position, View reuse) {
		return texts(list.getAdapter().getView(position, reuse, list), new StringBuilder()).toString();
	}

	/** The first list position whose row shows s. */
	public static int position(ListView list, String s) {
		for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++)
			if (row(list, p, null).contains(s)) return p;
		throw new AssertionError("no row shows " + s);
	}

	private static StringBuilder texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return b;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
		return b;
	}

	/** Taps a list row as the user does (list position, headers count). */
	public static void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
	}

	/** Drags a shown view by (dx, dy) from (x, y) and lets go, as a finger does. */
	public static void drag(View v, float x, float y, float dx, float dy) {
		later(100);
		float[][] steps = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 0.03f }, { MotionEvent.ACTION_MOVE, 0.1f },
				{ MotionEvent.ACTION_MOVE, 1 }, { MotionEvent.ACTION_UP, 1 } };
		for (float[] step : steps) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, (int) step[0], x + dx * step[1], y + dy * step[1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		later(500);
	}

	/** Swipes a shown row of a swipe-menu list open and taps its first menu button (delete). */
	public static void swipeDelete(ListView list, int position) {
		later(100);
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		drag(list, list.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -200, 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
	}

	/** Picks a date in the wheel date picker that the screen shows and confirms it. */
	public static void pickDate(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		((com.velnofen.time.WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1900);
		((com.velnofen.time.WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((com.velnofen.time.WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		d.findViewById(R.id.timepicker_lil_sureDate).performClick();
	}
}
