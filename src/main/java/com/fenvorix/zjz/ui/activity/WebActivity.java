/*
 * Started with a title and a URL through start; shows the title in the bar and loads the URL in
 * the WebView.
 */
package com.fenvorix.zjz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvorix.zjz.R;
import com.fenvorix.zjz.base.BaseActivity;

/**
 * Shows a web page (extra "url") under a title (extra "title"), e.g. the agreement pages.
 */
public class WebActivity extends BaseActivity {
    WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        titleBar.setTitleMainText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
