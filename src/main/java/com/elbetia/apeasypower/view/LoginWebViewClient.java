/*
 * Ends each page load on the app's WebView: onPageFinished re-enables automatic image loading on
 * the shared WebSettings and closes the wrapper's loading dialog.
 */
package com.elbetia.apeasypower.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/**
 * Client of the app's WebView: when a page has loaded, images are switched on (the view starts with
 * them off) and the loading dialog is closed.
 */
public final class LoginWebViewClient extends WebViewClient {
    public final WebView webView;
    public final Context context;
    public final WebSettings settings;

    public LoginWebViewClient(WebView webView, Context context, WebSettings settings) {
        this.webView = webView;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        // This runs for every finished page, so later navigations also keep images on.
        settings.setLoadsImagesAutomatically(true);
        webView.loadingDialog.dismiss();
    }
}
