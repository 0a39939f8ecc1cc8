/*
 * Supplies the cover flow with one circular 400×400 image view per photo URL, loading each image
 * through the application's shared bitmap loader. The list is kept by reference, so the activity
 * must fill it before the adapter is attached.
 */
package com.solrazo.yimei.find;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.solrazo.yimei.application.MyApp;
import com.solrazo.yimei.custom_view.CircleImageView;

import java.util.List;

public class EmployeesGalleryAdapter extends FancyCoverFlowAdapter{

	private Context mContext;
	private List<String> mImgLink;
	
	public EmployeesGalleryAdapter(Context context, List<String> imgLink) {
		this.mContext = context;
		this.mImgLink = imgLink;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the cover flow shows nothing instead of throwing.
		return mImgLink == null ? 0 : mImgLink.size();
	}

	@Override
	public Object getItem(int position) {
		return mImgLink.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView,
			ViewGroup parent) {
		// Recycled views come only from this method, so the cast to CircleImageView holds.
		CircleImageView imageView = (CircleImageView) reusableView;

		if (imageView == null) {
			imageView = new CircleImageView(mContext);
		}

		// Size and scaling are set again on each call, so a recycled view always ends up the same
		// 400×400 center-cropped square.
		imageView
				.setLayoutParams(new Gallery.LayoutParams(400, 400));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setMinimumHeight(400);
		imageView.setMinimumWidth(400);
		imageView.setMaxHeight(400);
		imageView.setMaxWidth(400);

		MyApp.getInstance().getBitmapUtils().display(imageView, mImgLink.get(position));
		return imageView;
		
	}

}
