/*
 * Opens a fixed article page in a WebView, titled 商品说明, using the user-agreement layout.
 * JavaScript is on, the page is scaled to fit the screen width, and the cache is bypassed, so each
 * visit reloads the page from the network.
 */
package com.solrazo.yimei.goods_detail;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrazo.yimei.R;

public class GoodsAccessoriesActivity extends Activity {
	private WebView webview;
	private TextView tv_tile;
	/**
	 * The only address this screen loads; onCreate loads it once.
	 */
	private String url = "http://www.shop.example/index.php?app=article&act=wap_view&article_id=101";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yimei_user_agreement_activity);
		tv_tile = (TextView) findViewById(R.id.yimei_user_agreement_tv_title);
		tv_tile.setText("商品说明");
		webview = (WebView) findViewById(R.id.yimei_user_agreement_webview);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		/* 不使用缓存 */
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 载入网页内容
		webview.loadUrl(url);
		webview.setWebViewClient(new UserAgreementWebViewClient());
	}

	// Web视图
	public class UserAgreementWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
