/*
 * Checks MyCollectionActivity's two tabs, collected goods and collected stores. A swiped row's
 * delete button removes it on the server, a store row opens that store, and quick tab switches
 * must leave only the last tab's rows.
 */
package com.solrazo.yimei.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ScreenTestBase;
import com.solrazo.yimei.find.FindStoreActivity;

import org.junit.Test;

public class MyCollectionActivityTest extends ScreenTestBase {

	private static final int LIST = R.id.my_collection_listview;

	@Test
	public void goodsAndStores_openOne_deleteOneBySwipe() throws Exception {
		login("buyer");
		MyCollectionActivity c = open(MyCollectionActivity.class, new Intent());
		idleUntil(() -> rows(c, LIST).getCount() == 2);
		ListView list = (ListView) c.findViewById(R.id.my_collection_listview);
		// Row 1's title is remembered because it should be the only goods row left after row 0 is
		// deleted.
		String kept = rowText(c, LIST, 1, R.id.myfavorites_itemtitle);
		((View) withText(list.getAdapter().getView(0, null, list), "删除").getParent()).performClick(); // the swiped-in button
		idleUntil(() -> rows(c, LIST).getCount() == 1);

		c.findViewById(R.id.my_collection_rb_store).performClick();
		idleUntil(() -> rows(c, LIST).getCount() == 1 && rowText(c, LIST, 0, R.id.myfavorites_itemtitle).equals("丽人美容会所"));
		list.performItemClick(null, 0, 0);
		Intent store = started();
		assertEquals(FindStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("store_id"));

		c.findViewById(R.id.my_collection_rb_goods).performClick();
		// The goods list is fetched again and still lacks the deleted row.
		idleUntil(() -> rowText(c, LIST, 0, R.id.myfavorites_itemtitle).equals(kept)); // the next list keeps the deletion
		assertEquals(1, rows(c, LIST).getCount());
	}

	@Test
	public void answersToTabsLeftQuicklyMixNothingIn() throws Exception {
		login("buyer");
		MyCollectionActivity c = open(MyCollectionActivity.class, new Intent());
		idleUntil(() -> rows(c, LIST).getCount() == 2);
		// The switches end on the store tab, so one row means no goods answer (two rows) slipped
		// into the list.
		for (int tab : new int[] { R.id.my_collection_rb_store, R.id.my_collection_rb_goods, R.id.my_collection_rb_store }) {
			c.findViewById(tab).performClick();
			Thread.sleep(300); // each answer waits on the main thread
		}
		idleFor(300);
		assertEquals(1, rows(c, LIST).getCount());
	}
}
