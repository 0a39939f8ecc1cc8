/*
 * Opens the fixed article-list page in a WebView with JavaScript on, a wide viewport fitted to the
 * screen, and caching off. The WebViewClient shows a loading HUD when each page starts and
 * dismisses it when it finishes. It titles the list page and all other pages separately. The
 * hardware back key steps back through WebView history before falling through to default handling.
 */
package com.solrazo.yimei.baiyi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrazo.yimei.R;

import info.wangchen.simplehud.SimpleHUD;

/**
 * 
 * 
 * 百艺
 */
public class BaiYiInfoActivity extends Activity {

    private Context mContext;
    private WebView webview;
    /**
     * Start page; onPageStarted compares against the same text to pick the list title.
     */
    private String Url = "http://www.beauty-shop.example/index.php?app=article&act=wap_byj";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baiyi_info_activity);
        mContext = this;
        initView();
    }

    private TextView tv_title;

    /**
     * 初始化view
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.baiyi_info_title);
        webview = (WebView) findViewById(R.id.yimei_inifo_activity);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(Url);
        webview.setWebViewClient(new UserAgreementWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Consumes back while the WebView has history; otherwise the default handling runs and
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public class UserAgreementWebViewClient extends WebViewClient {
        public boolean shouldOverviewUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SimpleHUD.showLoadingMessage(mContext, "加载中……", true);
            // Only this exact address gets the list title; any page opened from it gets the detail
            // title.
            if (url.equals("http://www.beauty-shop.example/index.php?app=article&act=wap_byj")) {
                tv_title.setText("美丽经");
            } else {
                tv_title.setText("资讯详情");
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with the show call in onPageStarted, so each load shows and hides one HUD.
            SimpleHUD.dismiss();
            super.onPageFinished(view, url);
        }
    }
}
