/*
 * Hosts a bundled HTML page from the assets folder in the app's WebView. onCreate inflates the
 * binding and registers two Java objects as the JavaScript globals androidSystem and
 * androidStorage, then loads the page. Back presses walk the WebView's history before they close
 * the activity.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.webkit.WebView;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;

public class StationManagementActivity  extends BaseActivity {
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(StationManagementActivity.this, true);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // All three locals are the same binding.b view. The interfaces are added before loadUrl
        // because a WebView exposes newly added objects to script only from the next page load.
        WebView webView = (com.elbetia.apeasypower.view.WebView) binding.b;
        webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(StationManagementActivity.this, webView), "androidSystem");
        WebView storageWebView = (com.elbetia.apeasypower.view.WebView) binding.b;
        storageWebView.addJavascriptInterface(new Storage(StationManagementActivity.this, storageWebView), "androidStorage");
        WebView pageWebView = (com.elbetia.apeasypower.view.WebView) binding.b;
        pageWebView.loadUrl("file:///android_asset/dist/page-ema-me-station-management.html#/");

    }
    @Override
    public final void onBackPressed() {
        if (((com.elbetia.apeasypower.view.WebView) binding.b).canGoBack()) {
            ((com.elbetia.apeasypower.view.WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
