/*
 * One Robolectric test of the article pages. A circular menu item starts the info screen, which
 * loads the article list; the content screen loads the link from its "url" extra, its back button
 * reloads the list, its title follows the page that starts loading, and close finishes it. The
 * screens are built with Robolectric.buildActivity, and the info screen is built from the Intent
 * the menu started.
 */
package com.solrazo.yimei.baiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.ShopperTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BaiYiTest extends ShopperTestBase {

	/**
	 * The article list address, which the info screen loads and the content screen's back button
	 * reloads.
	 */
	static final String LIST = "http://www.beauty-shop.example/index.php?app=article&act=wap_byj";

	/** J3: the menu's items open the article list; an article loads its link, back shows the list, close leaves. */
	@Test
	public void articlePagesAndTheirButtons() {
		BaiYiActivity menu = Robolectric.buildActivity(BaiYiActivity.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.baiyi_circle_menulayout)).getChildAt(4).performClick();
		// Clicking the fifth menu child shows its name as a toast and starts the info screen.
		assertEquals("寿命", ShadowToast.getTextOfLatestToast());
		Intent i = started();
		assertEquals(BaiYiInfoActivity.class.getName(), i.getComponent().getClassName());
		// Building the screen from the started Intent passes along whatever extras the menu set.
		BaiYiInfoActivity info = Robolectric.buildActivity(BaiYiInfoActivity.class, i).setup().get();
		assertEquals(LIST, shadowOf((WebView) info.findViewById(R.id.yimei_inifo_activity)).getLastLoadedUrl());

		String link = "http://www.shop.example/index.php?app=article&act=wap_view&article_id=3";
		BaiYiContentActivity article = Robolectric.buildActivity(BaiYiContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaiYiContentActivity.class).putExtra("url", link)).setup().get();
		WebView web = (WebView) article.findViewById(R.id.yimei_content_activity);
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		article.findViewById(R.id.baiyi_content_lil_back).performClick();
		// Back loads the list address itself and does not step back in the WebView's history.
		assertEquals(LIST, shadowOf(web).getLastLoadedUrl());
		// the page's start, as the WebView reports it, names the list
		shadowOf(web).getWebViewClient().onPageStarted(web, LIST, null);
		// The title is set from the address the page starts with, and the list address maps to the
		// list's name.
		assertEquals("美丽经", ((TextView) article.findViewById(R.id.baiyi_content_tv_title)).getText().toString());
		article.findViewById(R.id.baiyi_content_lil_close).performClick();
		assertTrue(article.isFinishing());
	}
}
