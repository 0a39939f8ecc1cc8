package com.solrazo.yimei.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;
import com.solrazo.yimei.find.FindFragmentTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends ShopperTestBase {

	/** Opens the search screen (by the intent a search bar started) and waits for the hot keywords. */
	static SearchActivity open(Intent i) {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		GridView hot = (GridView) s.findViewById(R.id.search_activity_gv_keyWord);
		idleUntil(() -> hot.getCount() == 6);
		return s;
	}

	/** Types the keyword and presses the keyboard's search key; returns the screen started by the answer, if any. */
	static Intent search(SearchActivity s, String keyword, String toast) {
		EditText et = (EditText) s.findViewById(R.id.search_activity_et_keyword);
		et.setText(keyword);
		ShadowToast.reset();
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| toast.equals(ShadowToast.getTextOfLatestToast()));
		return started();
	}

	/** J6: the hot keywords for anyone, the history only for the logged-in user, who can clear it while the login holds. */
	@Test
	public void hotKeywordsAndTheHistoryThatClears() throws Exception {
		SearchActivity s = open(null);
		ListView history = (ListView) s.findViewById(R.id.search_activity_lv_history);
		assertEquals(List.of("补水", "美甲", "面膜", "按摩", "口红", "烫染"), names((GridView) s.findViewById(R.id.search_activity_gv_keyWord)));
		assertEquals(List.of(), names(history));

		login("buyer");
		s = open(null);
		ListView mine = (ListView) s.findViewById(R.id.search_activity_lv_history);
		idleUntil(() -> names(mine).equals(List.of("面膜", "清除搜索历史")));
		shop.reset();
		mine.getAdapter().getView(1, null, mine).performClick();
		idleUntil(() -> "登录已失效，请重新登录（token 无效）".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("面膜", "清除搜索历史"), names(mine));
		login("buyer");
		mine.getAdapter().getView(1, null, mine).performClick();
		idleUntil(() -> "搜索历史已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), names(mine));
	}

	/**
	 * J6 with J4 and J5: a goods search (by a hot keyword) from the store tab opens that tab on the
	 * keyword, a store search from the find tab opens it on the keyword, though both tabs held rows;
	 * an empty keyword and an unknown store are refused.
	 */
	@Test
	public void searchesOpenTheStoreAndFindTabsOnTheKeyword() throws Exception {
		MainActivity main = main();
		tab(main, R.id.main_rb_store);
		idleUntil(() -> names(((PullToRefreshListView) main.findViewById(R.id.store_fragment_listView)).getRefreshableView()).size() == 7);
		tab(main, R.id.store_fragment_type_search);
		SearchActivity s = open(started());
		((GridView) s.findViewById(R.id.search_activity_gv_keyWord)).performItemClick(null, 0, 0);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = started();
		assertEquals("3|补水", i.getStringExtra("re_login") + "|" + i.getStringExtra("goodsData"));
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity shown = main(i);
		assertTrue(((RadioButton) shown.findViewById(R.id.main_rb_store)).isChecked());
		ListView found = ((PullToRefreshListView) shown.findViewById(R.id.store_fragment_listView)).getRefreshableView();
		idleUntil(() -> names(found).equals(List.of("深层补水护理")));

		tab(shown, R.id.main_rb_find);
		idleUntil(() -> FindFragmentTest.stores(shown).size() == 3);
		tab(shown, R.id.find_fragment_lil_search);
		s = open(started());
		assertNull(search(s, "  ", "请填写搜索内容"));
		s.findViewById(R.id.search_activity_tv_type).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.search_activity_type_store).performClick();
		assertEquals("搜索店铺", ((TextView) s.findViewById(R.id.search_activity_tv_type)).getText().toString());
		assertNull(search(s, "没有这家店", "该店铺不存在"));
		i = search(s, "美甲", "");
		assertEquals("4|美甲", i.getStringExtra("re_login") + "|" + i.getStringExtra("storeData"));
		MainActivity stores = main(i);
		assertTrue(((RadioButton) stores.findViewById(R.id.main_rb_find)).isChecked());
		idleUntil(() -> FindFragmentTest.stores(stores).equals(List.of("悦颜美甲工作室")));
	}
}
