/*
 * Shows a web page whose address comes from the launching intent's url extra, in a WebView with
 * JavaScript, a wide viewport and no cache. The WebViewClient shows a loading HUD when a page
 * starts and dismisses it when it finishes. It sets the list title only for the fixed article-list
 * address. The back bar reloads that list page, the close bar finishes the activity, and the
 * hardware back key walks WebView history first.
 */
package com.solrazo.yimei.baiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrazo.yimei.R;

import info.wangchen.simplehud.SimpleHUD;

public class BaiYiContentActivity extends Activity {

    private LinearLayout lil_back;
    private LinearLayout lil_close;
    private Context mContext;
    private WebView webview;
    /**
     * Starts empty and gets the extra appended in initView; a missing extra becomes the text null
     * through string concatenation.
     */
    private String Url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baiyi_content_activity);
        mContext = this;
        initView();
    }

    private TextView tv_title;

    /**
     * 初始化view
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.baiyi_content_tv_title);
        webview = (WebView) findViewById(R.id.yimei_content_activity);
        lil_back = (LinearLayout) findViewById(R.id.baiyi_content_lil_back);
        lil_close = (LinearLayout) findViewById(R.id.baiyi_content_lil_close);

        lil_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the fixed list page rather than stepping back through history.
                webview.loadUrl("http://www.beauty-shop.example/index.php?app=article&act=wap_byj");
            }
        });
        lil_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE fetches every page from the network, never from the cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Intent intent = getIntent();
        Url += intent.getStringExtra("url");
        webview.loadUrl(Url);
        webview.setWebViewClient(new UserAgreementWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps through pages the WebView visited; only when none remain does default
        // handling close the activity.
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
            // Exact string match, so any other address, even with one extra query parameter, gets
            // the detail title.
            if (url.equals("http://www.beauty-shop.example/index.php?app=article&act=wap_byj")) {
                tv_title.setText("美丽经");
            } else {
                tv_title.setText("资讯详情");
            }
            super.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SimpleHUD.dismiss();
            super.onPageFinished(view, url);
        }
    }
}
