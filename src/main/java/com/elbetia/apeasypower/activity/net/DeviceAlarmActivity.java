/*
 * Loads the EMA device alarm page from the app assets into a WebView under a transparent status
 * bar. It exposes androidSystem and androidStorage to the page's JavaScript before the first load,
 * so the page can use them.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

public class DeviceAlarmActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        ((WebView) binding.b).addJavascriptInterface(new System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-device-alarm.html#/");
    }

    /**
     * Back walks the page's history first and closes the activity only from its first entry.
     */
    @Override
    public final void onBackPressed() {
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
