package com.solrazo.yimei.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the guide: a single picture filling the page.
 */
@SuppressLint("ValidFragment")
public class SplashImageFragment extends Fragment {
	private Integer resId;
	private Context mContext;

	public SplashImageFragment() {
	}

	/** The picture is also kept in the arguments, which a re-created page reads. */
	public SplashImageFragment(Integer resId, Context c) {
		this.resId = resId;
		mContext = c;
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resId = getArguments().getInt("resId");
		mContext = getActivity();
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(resId);
		return image;
	}
}
