package com.elbetia.apeasypower.activity.net.EZHI;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.binding.ActivityBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class EzHiDeviceAlarmActivity extends BaseActivity {

    public ActivityBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全透明状态栏
        BaseActivity.setStatusBarTransparent(this, true);
        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.root);

        ((WebView) binding.webView).addJavascriptInterface(new System(this, (WebView) binding.webView), "androidSystem");
        ((WebView) binding.webView).addJavascriptInterface(new Storage(this, (WebView) binding.webView), "androidStorage");

        String url = "file:///android_asset/dist/page-ema-ezhi-alarm.html";
        // The alarm page always opens at its root route, and no intent extras are read.
        String urlPath = url + "#/";
        ((WebView) binding.webView).loadUrl(urlPath);
    }

    @Override
    public final void onBackPressed() {
        // Back steps through page history before closing the activity.
        if (((WebView) binding.webView).canGoBack()) {
            ((WebView) binding.webView).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
