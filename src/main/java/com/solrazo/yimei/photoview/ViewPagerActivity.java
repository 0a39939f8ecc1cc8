package com.solrazo.yimei.photoview;

/**
 * The photo viewer of a goods or service: img_list is the goods JSON, whose _images[].image_url
 * are absolute URLs. Otherwise the same screen as ViewPagerStoreActivity.
 */
public class ViewPagerActivity extends ViewPagerStoreActivity {

	public ViewPagerActivity() {
		imagesKey = "_images";
		pathKey = "image_url";
		baseUrl = "";
	}
}
