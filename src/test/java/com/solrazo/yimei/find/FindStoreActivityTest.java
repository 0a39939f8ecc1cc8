/*
 * Tests of the store page opened from the find tab: header, staff and service lists, favouriting,
 * the banner and staff viewers, paging and the dial dialog. open builds the activity for a store
 * id and waits until both the address and the first services have loaded, so each test starts from
 * a filled page. The favourite test checks the result in the buyer's collection screen and on the
 * server. The paging test seeds services and shows that a page lost to the network comes with the
 * next pull-up.
 */
package com.solrazo.yimei.find;

import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.next;
import static com.solrazo.yimei.goods_detail.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrazo.yimei.AppTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_detail.ServiceDetailActivity;
import com.solrazo.yimei.login.LoginActivity;
import com.solrazo.yimei.mine.MyCollectionActivity;
import com.solrazo.yimei.photoview.ViewPagerStoreActivity;
import com.solrazo.yimei.store.StoreFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindStoreActivityTest extends AppTestBase {

	/**
	 * Ready means the address text is non-empty and the service adapter holds at least one row;
	 * waiting on only one could leave the other still loading.
	 */
	private FindStoreActivity open(String storeId) {
		FindStoreActivity a = Robolectric.buildActivity(FindStoreActivity.class, new Intent().putExtra("store_id", storeId)).setup().get();
		ListView services = a.findViewById(R.id.find_store_listView);
		idleUntil(() -> text(a, R.id.find_store_tv_storeAddress).length() > 0 && services.getAdapter().getCount() > 0);
		return a;
	}

	/** J12: the store with its staff and services; favourite it (my favourite stores list it after the buyer's one) and unfavourite it; a service opens its page. */
	@Test
	public void storePageAndFavourite() throws Exception {
		login("buyer");
		FindStoreActivity a = open("2");
		assertEquals("悦颜美甲工作室", text(a, R.id.find_store_tv_title));
		assertEquals("她(他)什么也没说", text(a, R.id.find_store_tv_declaration));
		// The staff section holds one child view; bannerAndStaffOpenTheirViewers takes that child
		// as a GridView of clerks.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.find_store_lil_personnel)).getChildCount());
		ListView services = a.findViewById(R.id.find_store_listView);
		assertEquals(2, services.getAdapter().getCount());

		// Body for the server's favourites list of type store, kept to check the unfavourite
		// below.
		String favourites = "type=store&token=" + Data.info.getData().getToken();
		a.findViewById(R.id.id_store_favorites).performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.my_collection_listview);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		mine.findViewById(R.id.my_collection_rb_store).performClick();
		// The store tab shows two favourites: the buyer's existing one first, this store second.
		idleUntil(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(1).toString().contains("悦颜美甲工作室"));
		a.findViewById(R.id.id_store_favorites).performClick();
		idleUntil(() -> "收藏取消".equals(ShadowToast.getTextOfLatestToast()));
		// Unfavouriting removed the store on the server too, not only on screen.
		assertFalse(post(Data.getUserFavoriteUrl(), favourites).contains("悦颜美甲工作室"));

		// The first service opens its detail page with goods_id 201.
		shadowOf(services).performItemClick(0);
		Intent service = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceDetailActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("201", service.getStringExtra("goods_id"));
	}

	/** The banner opens the store's photos; a clerk opens the staff gallery on that clerk. */
	@Test
	public void bannerAndStaffOpenTheirViewers() {
		FindStoreActivity a = open("1");
		((ViewPager) a.findViewById(R.id.find_store_view_pager)).getChildAt(0).performClick();
		// The started intent is fed into the viewer, so the photo count reflects what the store
		// page passed.
		ViewPagerStoreActivity photos = Robolectric.buildActivity(ViewPagerStoreActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount());

		GridView staff = (GridView) ((ViewGroup) a.findViewById(R.id.find_store_lil_personnel)).getChildAt(0);
		// Item 1 in the staff grid is the second clerk, and the gallery opens on that clerk rather
		// than the first.
		shadowOf(staff).performItemClick(1);
		EmployeesGalleryActivity gallery = Robolectric.buildActivity(EmployeesGalleryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The gallery fills its text only after a short idle.
		idleFor(100);
		assertEquals("陈晓雯", text(gallery, R.id.employees_gallery_tv_name));
		assertEquals("特长:身体按摩", text(gallery, R.id.employees_gallery_tv_speciality));
	}

	/** A page of services that fails on the network comes with the next pull-up. */
	@Test
	public void failedPageComesWithTheNextPullUp() throws Exception {
		// ownerAdds(13, 0) gives store 1 more than one page of services, so 10 come first.
		StoreFragmentTest.ownerAdds(13, 0);
		FindStoreActivity a = open("1");
		ListView services = a.findViewById(R.id.find_store_listView);
		idleUntil(() -> services.getAdapter().getCount() == 10);
		offline(() -> {
			a.onPullUpToRefresh(null);
			idleUntil(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		a.onPullUpToRefresh(null);
		// The failed pull-up did not move the page on, so this one adds the next 6, giving 16.
		idleUntil(() -> services.getAdapter().getCount() == 16);
	}

	/** A store without staff hides the section; one page of services has no more; logged out, favourite asks for a login; dial. */
	@Test
	public void storeBranches() {
		FindStoreActivity a = open("3");
		assertEquals(View.GONE, a.findViewById(R.id.find_store_isEmployees).getVisibility());
		a.onPullUpToRefresh(null);
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
		// Logged out, tapping favourite leads to LoginActivity instead of favouriting.
		next(a, R.id.id_store_favorites, LoginActivity.class);
		a.findViewById(R.id.find_store_iv_dial).performClick();
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.goods_detail_dial_dialog_tv_title);
		// The dial dialog's title carries the store's phone number.
		assertEquals("拨打:020-88880003", title.getText().toString());
	}
}
