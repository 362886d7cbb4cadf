/*
 * Shows the page whose address arrives in the launching intent's "url" extra inside the layout's
 * MyWebView, with JavaScript enabled.
 */
package com.ralbelio.ajj;

import android.app.Activity;
import android.os.Bundle;

import com.ralbelio.ajj.view.MyWebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 广告详情页：显示启动广告的网页，返回时结束，MainActivity 在 onActivityResult 中进入主界面
 */
public class AdvertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        MyWebView webView = (MyWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A missing extra yields a null address, which is passed to loadUrl as is.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
