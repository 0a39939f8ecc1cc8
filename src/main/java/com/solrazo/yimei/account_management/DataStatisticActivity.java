/*
 * Shows a web page in a WebView, loading the fund-account URL from Data with the logged-in user's
 * token appended as a query parameter. onCreate inflates the layout, and initView configures the
 * WebView and loads the page. After that, onKeyDown turns the back key into WebView history
 * navigation until no history is left.
 */
package com.solrazo.yimei.account_management;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

/**
 * 数据统计界面
 * 
 * 
 */
public class DataStatisticActivity extends Activity {
	/**
	 * When Data reports no login this keeps its empty default, so the URL then ends in a token
	 * parameter with no value.
	 */
	private String token="";
	private WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_statistic_activity);
		initView();
	}

	private void initView() {
		webview=(WebView) findViewById(R.id.data_statistic_webView);
		
		WebSettings ws=webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);//设置为可用
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
		if(Data.isLogin()==true){
		 token=Data.info.getData().getToken();
		}
		webview.loadUrl(Data.getFundAccount()+"&token="+token);
		webview.setWebViewClient(new UserAgreementWebViewClient());
	}

	public class UserAgreementWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果按下回退键 且 WebView不是首页则执行回退操作.否则退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack(); 
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
