/*
 * Shows the alarm web page at its root route in a WebView, with the system and storage bridges
 * attached and a transparent status bar. Back presses walk the page history before the activity
 * closes.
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
public class EzHiDeviceAlarmActivity extends BaseActivity {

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

        String url = "file:///android_asset/dist/page-ema-ezhi-alarm.html";
        // The route is always the root, and no intent extras are read.
        String urlPath = url + "#/";
        ((WebView) binding.b).loadUrl(urlPath);
    }

    @Override
    public final void onBackPressed() {
        // Back first steps through the WebView's history and falls through to the default handling
        // only when none is left.
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
