/*
 * Shows the user agreement web page in a WebView with caching turned off. The back key first steps
 * back through the WebView's page history, and leaves the activity only when there is no earlier
 * page.
 */
package com.solrazo.yimei.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solrazo.yimei.R;

/**
 * 用户使用协议
 *
 */
public class UserAgreementActivity extends Activity {
	/**
	 * Its one method loads the given URL into the same WebView and returns true.
	 */
	public class UserAgreementWebViewClient extends WebViewClient{
	    public boolean shouldOverviewUrlLoading(WebView view , String url){
	        view.loadUrl(url);
	        return true;
	    }
	}
	private ImageView imgV_back;
	private WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yimei_user_agreement_activity);

		webview = (WebView) findViewById(R.id.yimei_user_agreement_webview);
		WebSettings webSettings = webview.getSettings();
		// With LOAD_NO_CACHE the page is fetched from the network on every open instead of from a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webview.loadUrl("http://www.agreement-site.example/byzcxy.html");
		webview.setWebViewClient(new UserAgreementWebViewClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back is consumed here; once none is left it goes to the
		// default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
