/*
 * Shows one route of the device web page, chosen by the page extra of the launch intent, with the
 * system and storage bridges attached and a transparent status bar. The page's global onStart and
 * onStop JavaScript functions are called as the activity becomes visible or hidden. Back presses
 * walk the WebView history before the activity closes.
 */
package com.elbetia.apeasypower.activity.net.EZHI;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class EzHiDeviceActivity extends BaseActivity {

    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全透明状态栏
        BaseActivity.setStatusBarTransparent(this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        ((WebView) binding.b).addJavascriptInterface(new System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        String page = getIntent().getStringExtra("page");
        String url = "file:///android_asset/dist/page-ema-ezhi.html";
        // The page extra becomes the hash route. For example, page detail gives
        // ...page-ema-ezhi.html#/detail, and a missing extra gives #/null.
        String urlPath = url + "#/" + page;
        ((WebView) binding.b).loadUrl(urlPath);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Calls the page's global onStop function each time the activity stops; onStart below is
        // its counterpart.
        String url = "javascript:onStop()";
        ((WebView) binding.b).evaluateJavascript(url, null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        String url = "javascript:onStart()";
        ((WebView) binding.b).evaluateJavascript(url, null);
    }

    @Override
    public final void onBackPressed() {
        // Back first steps through the WebView's history and falls through to the default handling
        // only when no history is left.
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
