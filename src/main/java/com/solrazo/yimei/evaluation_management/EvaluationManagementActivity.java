/*
 * Shows the evaluation management web page inside a WebView, reusing the user-agreement layout and
 * only changing its title. When the user is logged in, the page address is built from the wap
 * evaluation URL held by Data plus the session token as a query parameter; otherwise the address
 * string stays empty.
 */
package com.solrazo.yimei.evaluation_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrazo.yimei.R;
import com.solrazo.yimei.data.Data;

public class EvaluationManagementActivity extends Activity{
	private Intent intent;
	private WebView webview;
	private TextView tv_title;
	private String token = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yimei_user_agreement_activity);
		
		tv_title = (TextView) findViewById(R.id.yimei_user_agreement_tv_title);
		tv_title.setText("评价管理");
		
		webview = (WebView) findViewById(R.id.yimei_user_agreement_webview);
		// js支持   
	    webview.getSettings().setJavaScriptEnabled(true);  
	    WebSettings webSettings = webview.getSettings();
        // 设置使用够根据HTML的viewport metatag来解析缩放
        webSettings.setUseWideViewPort(true);
        // 加载进来后，webview自动缩放，显示全局
        webSettings.setLoadWithOverviewMode(true);	    

        // Caching is turned off so each visit fetches the page from the network.
        webview.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		String loadUrl = "";	
			
		// The token is read only after the login check, and the URL already carries a query
		// string, so the token is joined with "&".
		if (Data.isLogin()) {
			token = Data.info.getData().getToken();
			loadUrl = Data.getWapGoodsEvaluationManagement() + "&token="
					+ token;
		}
		webview.loadUrl(loadUrl);
		webview.setWebViewClient(new UserAgreementWebViewClient());
	}
	

	public class UserAgreementWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
