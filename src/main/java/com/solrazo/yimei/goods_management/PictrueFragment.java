package com.solrazo.yimei.goods_management;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

// 用于 显示 图片内容
@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment{

	public Context mContext ; 
	private String url ; 
	public BitmapUtils bitmapUtils ; 
	/**
	 * Only this constructor sets url, mContext and bitmapUtils, and onCreateView uses all three.
	 * The url is kept in the arguments too, for a fragment that the system recreates.
	 */
	public PictrueFragment(String url, Context mContext) 
	{
		super();
		this.url = url;
		this.mContext = mContext;
		bitmapUtils = new BitmapUtils(mContext);
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	
	public PictrueFragment(Context mContext) 
	{
		super();
	}
	public PictrueFragment() {
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		if (mContext == null) { // recreated by the system through the no-argument constructor
			mContext = getActivity();
			bitmapUtils = new BitmapUtils(mContext);
			url = getArguments().getString("url");
		}
		// Built in code with no layout: it fills the container, and CENTER_CROP scales the image
		// to cover it.
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bitmapUtils.display(imageView, url);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
	
	private void initView(View view) {
	}
	
}
