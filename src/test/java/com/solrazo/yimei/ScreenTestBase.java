package com.solrazo.yimei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests: the host's part is done here
 * (start what the app started, hand a finished screen's result to its caller).
 */
public abstract class ScreenTestBase extends AppTestBase {

	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** MainActivity on the profile tab, as the app opens it with re_login "1". */
	public static MainActivity mine() {
		return open(MainActivity.class, new Intent().putExtra("re_login", "1"));
	}

	/** The intent of the activity the app started last (null if none). */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app started last, as the host does. */
	public static Activity next() throws Exception {
		Intent i = started();
		return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/** Hands the finished activity's result to the activity that started it. */
	public static void result(Activity caller, Activity done) {
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types the texts into the fields, in order, then clicks the button. */
	public static void submit(Activity a, int button, int[] fields, String... texts) {
		for (int i = 0; i < fields.length; i++)
			type(a, fields[i], texts[i]);
		a.findViewById(button).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of a list (android.R.id.list in a pull-to-refresh list), without its header. */
	public static ListAdapter rows(Activity a, int list) {
		ListAdapter l = ((ListView) a.findViewById(list)).getAdapter();
		return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
	}

	/** The text that view id shows in row i of the list. */
	public static String rowText(Activity a, int list, int i, int id) {
		View row = rows(a, list).getView(i, null, (ListView) a.findViewById(list));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first view under root that shows this text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}
}
