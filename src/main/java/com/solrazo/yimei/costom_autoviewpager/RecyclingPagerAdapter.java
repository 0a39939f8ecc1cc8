package com.solrazo.yimei.costom_autoviewpager;

import java.util.LinkedList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter of plain views that hands the views of destroyed pages back to
 * {@link #getView} as convertView, like a ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final LinkedList<View> scrap = new LinkedList<View>();

	/** Returns the page view for position, reusing convertView when it is not null. */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, scrap.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
