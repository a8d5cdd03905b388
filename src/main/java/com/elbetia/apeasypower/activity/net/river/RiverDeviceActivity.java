package com.elbetia.apeasypower.activity.net.river;

import android.os.Bundle;

import app.binding.ActivityBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import config.AppConstants;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

/**
 * Shows the river device web page. The "page" extra picks the route after "#/".
 */
public class RiverDeviceActivity extends BaseActivity {
    public ActivityBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent(this, true);

        binding = ActivityBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) binding.root);

        ((WebView) binding.webView).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.webView), "androidSystem");
        ((WebView) binding.webView).addJavascriptInterface(new Storage(this, (WebView) binding.webView), "androidStorage");

        // A missing "page" extra is appended as the text "null", giving route "#/null".
        int pageVersion = AppConstants.environment;
        ((WebView) binding.webView).loadUrl("file:///android_asset/dist/page-ema-river-device.html" +
                "#/"
                + getIntent().getStringExtra("page")
        );
    }

    /**
     * Back walks the web history first and leaves the activity only when none is left.
     */
    @Override
    public final void onBackPressed() {
        if (((WebView) binding.webView).canGoBack()) {
            ((WebView) binding.webView).goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The page is told of every start and stop through its global onStart() and onStop()
     * functions.
     */
    @Override
    public final void onStart() {
        super.onStart();
        ((WebView) binding.webView).evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ((WebView) binding.webView).evaluateJavascript("javascript:onStop()", null);
    }
}
