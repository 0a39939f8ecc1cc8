package com.solrazo.yimei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the store owner's job tests: the seeded owner of store 1 is logged in. */
public abstract class StoreOwnerTestBase extends AppTestBase {

	@Before
	public void loginOwner() throws Exception {
		login("owner");
	}

	/** Starts an activity for an intent as the host does. */
	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts, as the host does, the activity that from started last. */
	public static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	public static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Runs the main looper's clock on, for delayed work (a row removed 300 ms after a delete). */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The rows of a list below its headers and above its footers. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts that list position (headers count) shows, "|" joined; bound into reuse as a recycled row if given. */
	public static String row(ListView list, int position, View reuse) {
		return texts(list.getAdapter().getView(position, reuse, list), new StringBuilder()).toString();
	}

	/** The first list position whose row shows s. */
	public static int position(ListView list, String s) {
		for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++)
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

	/** Swipes a shown row of a swipe-menu list open and taps its first menu button (delete). */
	public static void swipeDelete(ListView list, int position) {
		later(100);
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, step[0], x - step[1], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		later(500);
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
