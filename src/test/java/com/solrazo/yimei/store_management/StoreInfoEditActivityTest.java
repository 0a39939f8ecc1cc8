/*
 * Signs in as the store owner and edits the store profile. A photo is uploaded from the album,
 * every store photo is then deleted from the photo pager, and the name, phone and description are
 * saved and read back on a reopened screen. photosOnServer counts the store's photos straight from
 * the server to check each step there.
 */
package com.solrazo.yimei.store_management;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.solrazo.yimei.MerchantTestBase;
import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.goods_management.EditCommerPhotoActivity;

import org.json.JSONObject;
import org.junit.Test;

public class StoreInfoEditActivityTest extends MerchantTestBase {

	private static final int NAME = R.id.store_info_et_name, TEL = R.id.store_info_et_tel, DESC = R.id.store_info_et_description;

	private static int photosOnServer() throws Exception {
		return new JSONObject(post(Data.getStoreAdListUrl(), "token=" + Data.info.getData().getToken())).getJSONArray("data").length();
	}

	@Test
	public void theOwnerUploadsAndDeletesStorePhotos_andSavesTheProfile() throws Exception {
		login("owner");
		StoreInfoEditActivity a = open(StoreInfoEditActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.store_info_et_girdView);
		// The grid holds one cell more than the server has photos: three cells at the start, four
		// after one upload with three photos on the server, and one when none are left.
		idleUntil(() -> grid.getCount() == 3 && text(a, NAME).equals("丽人美容会所"));
		assertEquals("020-88880001", text(a, TEL));

		// Cell 0 starts the picture picker, and cell 1, tapped below, is the first photo.
		grid.performItemClick(null, 0, 0);
		fromAlbum(a, "相册");
		idleUntil(() -> grid.getCount() == 4);
		assertEquals("上传成功", toast());
		assertEquals(3, photosOnServer());

		// the first photo's page: delete it and the ones after it, then tap delete with none left
		grid.performItemClick(null, 1, 1);
		EditCommerPhotoActivity edit = (EditCommerPhotoActivity) next();
		ViewPager pages = (ViewPager) edit.findViewById(R.id.edit_commer_viewPager_show_bigPic);
		// Each delete removes the photo shown, so the pager count falls from 3 to 2, 1 and 0; n
		// holds a copy of left because the lambda needs an effectively final value.
		for (int left = 2; left >= 0; left--) {
			withText(edit.getWindow().getDecorView(), "删除").performClick();
			int n = left;
			idleUntil(() -> pages.getAdapter().getCount() == n);
		}
		// One more delete with no photo left must leave the server's list empty.
		withText(edit.getWindow().getDecorView(), "删除").performClick();
		assertEquals(0, photosOnServer());
		withText(edit.getWindow().getDecorView(), "完成").performClick();
		// The editor's result is handed back, and the grid rebuilds down to its one extra cell.
		result(a, edit);
		assertEquals(1, grid.getCount());

		type(a, NAME, "丽人美容会所（天河店）");
		type(a, TEL, "020-88880002");
		type(a, DESC, "新装修开业");
		a.findViewById(R.id.store_info_lil_submit).performClick();
		idleUntil(a::isFinishing);
		assertEquals("保存成功", toast());
		StoreInfoEditActivity again = open(StoreInfoEditActivity.class, new Intent());
		idleUntil(() -> text(again, NAME).equals("丽人美容会所（天河店）"));
		assertEquals("020-88880002 新装修开业", text(again, TEL) + " " + text(again, DESC));
	}
}
