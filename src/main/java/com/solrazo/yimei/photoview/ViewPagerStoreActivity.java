/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive as a JSON string in the
 * img_list intent extra. onCreate parses the imgs array, prefixes each file_path with the base
 * URL, and keeps one ImageView per image with that URL as its tag. SamplePagerAdapter then builds
 * a PhotoView for each page from those tags. The pager's locked flag is saved in
 * onSaveInstanceState and restored at the end of onCreate.
 */
package com.solrazo.yimei.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.data.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerStoreActivity extends Activity {

	private ViewPager mViewPager;
	/**
	 * Bundle key under which the pager's locked flag is saved and read back.
	 */
	private static final String ISLOCKED_ARG = "isLocked";
	private MenuItem menuLockItem;
	/**
	 * These thumbnails are never attached to the layout. Each keeps its image URL as its tag, and a
	 * page loads that URL itself.
	 */
	private List<ImageView> mImageViewLists = new ArrayList<ImageView>();
	/** Where img_list keeps the images and their paths; ViewPagerActivity reads a goods' instead. */
	protected String imagesKey = "imgs", pathKey = "file_path", baseUrl = Data.getBaseDNSUrl();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_activity);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Opaque black, so the space around an image that doesn't fill the page shows as black.
		mViewPager.setBackgroundColor(0xff000000);
		setContentView(mViewPager);
		try {
			String jsonStr = getIntent().getStringExtra("img_list");
			// Malformed JSON, or a missing imgs or file_path key, jumps to the catch before
			// setAdapter runs, so the pager is left without pages.
			JSONObject json = new JSONObject(jsonStr);
			JSONArray jsonArrImg = json.getJSONArray(imagesKey);
			for (int i = 0; i < jsonArrImg.length(); i++) {
				JSONObject jsonData = jsonArrImg.getJSONObject(i);

				// The path is appended directly with no separator added, so it must already fit
				// onto baseUrl as it stands.
				String url = baseUrl
						+ jsonData.getString(pathKey);

				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				MyApp.getInstance().getBitmapUtils().display(imageView, url);
				imageView.setTag(url);

				mImageViewLists.add(imageView);
			}

			mViewPager.setAdapter(new SamplePagerAdapter(mImageViewLists));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only a recreated activity has saved state; a fresh launch keeps the pager's default
		// lock.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG,
					false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}

	}

	class SamplePagerAdapter extends PagerAdapter {

		private List<ImageView> mImageViewList;

		public SamplePagerAdapter(List<ImageView> imageViewList) {
			this.mImageViewList = imageViewList;
		}

		@Override
		public int getCount() {
			return mImageViewList == null ? 0 : mImageViewList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Loads the thumbnail's image itself, so an image still on its way reaches the page.
			MyApp.getInstance().getBitmapUtils().display(photoView,
					(String) mImageViewList.get(position).getTag());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Works because instantiateItem returns the view itself as the key object.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private boolean isViewPagerActive() {
		// instanceof is already false for null; the check guards the cast in onSaveInstanceState.
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			outState.putBoolean(ISLOCKED_ARG,
					((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

}
