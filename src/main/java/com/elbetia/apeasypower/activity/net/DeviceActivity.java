/*
 * Hosts the EMA device page in a WebView with the same androidSystem and androidStorage bridges,
 * and opens the sub-page named by the launching intent. It also tells the page when the activity
 * becomes visible or hidden by calling the page's global onStart and onStop functions.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

public class DeviceActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    /**
     * The "page" extra is appended after "#/" as the route. If the extra is missing, string
     * concatenation appends the text "null".
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        ((WebView) binding.b).addJavascriptInterface(new System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-device.html#/" + getIntent().getStringExtra("page"));
    }

    @Override
    public final void onBackPressed() {
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ((WebView) binding.b).evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((WebView) binding.b).evaluateJavascript("javascript:onStop()", null);
    }
}
