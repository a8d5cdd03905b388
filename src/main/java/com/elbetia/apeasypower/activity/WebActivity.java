/*
 * Generic web page screen that loads the URL passed in the "path" extra and releases the web view
 * when destroyed. The back key steps through the page history before leaving, while the toolbar
 * back button closes the screen at once and skips the history.
 */
package com.elbetia.apeasypower.activity;

import android.os.Bundle;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

import listener.ClickAction;

public class WebActivity extends BaseActivity {

    public WebView webView;


    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        findViewById(R.id.back).setOnClickListener(new ClickAction() {
            @Override
            public final void onClick() {
                finish();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("path"));
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the view was found.
        if (webView != null) {
            webView.releaseView();
        }
    }
}
