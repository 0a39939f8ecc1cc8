/*
 * Last splash page, holding a single button. On click, if the hosting SplashActivity's
 * REQUEST_CODE is "0x222", as set by the settings screen, it only finishes. Otherwise it starts
 * MainActivity, stores the guide flag in shared preferences and finishes. The analytics page calls
 * bracket the page's visible time.
 */
package com.solrazo.yimei.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrazo.yimei.MainActivity;
import com.solrazo.yimei.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is passed in through the constructor, which lint flags as ValidFragment, and taken
 * again on attach when the framework re-creates the page with the empty constructor. The
 * context must be a SplashActivity, or the cast throws ClassCastException.
 */
@SuppressLint("ValidFragment")
public class SplashLashFragment extends Fragment{
	int imageId;
	private static final String SHAREDPREFERENCES_NAME = "my_pref";

	/**
	 * Stored as the string "false", not a boolean, so readers of this key must use getString.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private Context mContext;
	public SplashLashFragment() {
	}

	public SplashLashFragment(Context c) {
		mSplashActivity = (SplashActivity) c;
		mContext = mSplashActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSplashActivity = (SplashActivity) activity;
		mContext = mSplashActivity;
	}
	

	private SplashActivity mSplashActivity;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.splash_last_fragment, null,false); 
		view.findViewById(R.id.splash_last_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				// On a plain launch REQUEST_CODE is null, so this call throws NullPointerException
				// and the catch block below takes the normal route.
				try {if(mSplashActivity.REQUEST_CODE.equals("0x222"))
				{
					
					getActivity().finish();
				}
				else {
					startActivity(new Intent(mContext, MainActivity.class));
					
					setGuided();
					
					getActivity().finish();

					}
				
				} catch (Exception e) {
					// Same steps as the else branch: open the main screen, record that the guide
					// was seen, then close the splash.
					startActivity(new Intent(mContext,
							MainActivity.class));
					
					setGuided();
					getActivity().finish();
					e.printStackTrace();
				}
				
			}
		});
		
		return view;
	}

	private void setGuided() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_GUIDE_ACTIVITY, "false");
		// commit writes synchronously, so the flag is saved before the activity finishes.
		editor.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Named "splash last" to pair with the onPageStart call in onResume.
		MobclickAgent.onPageEnd("splash last"); 
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("splash last"); 
	}
}
