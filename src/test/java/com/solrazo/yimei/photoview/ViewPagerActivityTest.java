/*
 * Opens a goods detail page and taps its image banner, then starts the photo viewer from the
 * intent that tap produced. It checks that the viewer pages through the goods' images as zoomable
 * photo views.
 */
package com.solrazo.yimei.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.goods_detail.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivityTest extends AppTestBase {

	/** A tap on the goods banner opens the photo viewer on the goods' images. */
	@Test
	public void bannerOpensTheGoodsImages() {
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "105")).setup().get();
		TextView name = goods.findViewById(R.id.goods_detail_item_tv_name);
		// Waits until the detail has loaded, shown by a non-empty name, before tapping the banner.
		idleUntil(() -> name.getText().length() > 0);
		ViewPager banner = goods.findViewById(R.id.item_detail_viewPager_menu);
		banner.getChildAt(0).performClick();
		Intent next = shadowOf(goods).getNextStartedActivity();
		ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// Goods 105 has two images, so the pager holds two pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof PhotoView);
	}
}
