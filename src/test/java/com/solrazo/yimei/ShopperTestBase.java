package com.solrazo.yimei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the shopper job tests: MainActivity is
 * opened as the app opens it.
 */
public abstract class ShopperTestBase extends ScreenTestBase {

	private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

	@After
	public void closeMains() {
		for (ActivityController<MainActivity> c : mains) c.pause().stop().destroy();
	}

	/** Opens MainActivity with extras given as name, value pairs, as a started intent would. */
	public MainActivity main(String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return main(i);
	}

	/** Opens MainActivity from an intent the app started; FLAG_ACTIVITY_CLEAR_TOP first finishes the open one. */
	public MainActivity main(Intent i) {
		if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (ActivityController<MainActivity> c : mains) c.get().finish();
			closeMains();
			mains.clear();
		}
		mains.add(Robolectric.buildActivity(MainActivity.class, i).setup());
		idleFor(100);
		return mains.get(mains.size() - 1).get();
	}

	/** Taps a tab (or any view) of the shell and lets the fragment swap run. */
	public static void tab(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idleFor(50);
	}

	/** The texts a view shows: its visible TextViews in order, joined by "|". */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
		}
		return b.toString();
	}

	/** What each row of a list shows; rows without text (the pull-to-refresh header) are left out. */
	public static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String t = texts(list.getAdapter().getView(i, null, list));
			if (!t.isEmpty()) out.add(t);
		}
		return out;
	}

	/** The first text of each row: the names a list shows. */
	public static List<String> names(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		for (String r : rows(list)) out.add(r.split("\\|")[0]);
		return out;
	}

	/** Taps a filter button, waits for its drop-down list (of this id) to fill and picks a row. */
	public static void pick(MainActivity main, int button, int list, int row) {
		tab(main, button);
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(list);
		idleUntil(() -> lv.getCount() > row);
		lv.performItemClick(null, row, row);
		idleFor(50);
	}
}
