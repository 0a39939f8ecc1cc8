package com.solrazo.yimei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


/** Steps of the buying job tests beside ScreenTestBase's: the next screen, dialogs, rows of lists. */
public class Ui {

	/** The screen from opens next, which must be a c, opened with from's Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return ScreenTestBase.open(c, intent);
	}

	/** The text of a dialog's view, null while there is no dialog. */
	public static String text(android.app.Dialog d, int id) {
		return d == null ? null : ((TextView) d.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The list of a pull-to-refresh list view. */
	public static ListView ptrList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The rows of the list's data, without a pull-to-refresh list's header and footer. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A view of data row i of the list. */
	public static View rowView(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps data row i of the list. */
	public static void tapRow(ListView list, int i) {
		list.performItemClick(rowView(list, i), i + list.getHeaderViewsCount(), i);
	}

	/** The texts of the shown TextViews in data row i of the list, joined by spaces. */
	public static String row(ListView list, int i) {
		return texts(rowView(list, i));
	}

	/** The texts of the shown TextViews in v, joined by spaces. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString().trim();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
	}
}
