/*
 * Shows one route of the device web app, taken from the page Intent extra. It also forwards the
 * activity's start and stop to the page's onStart and onStop functions.
 */
package com.elbetia.apeasypower.activity.net.river;

import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class RiverDeviceActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent(this, true);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-river-device.html" +
                "#/"
                + getIntent().getStringExtra("page")
        );
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the page's own history and only leaves the activity when there is none.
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
