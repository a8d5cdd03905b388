package com.elbetia.apeasypower.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

/**
 * Client of the app's WebView: pages and their links stay in the view, other schemes (tel:,
 * mailto:, market: ...) go to the system. When a page has loaded, images are switched on (the view
 * starts with them off) and the loading dialog is closed; a failed main page closes it too.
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
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        settings.setLoadsImagesAutomatically(true);
        dismissLoading();
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            dismissLoading();
        }
    }

    private void dismissLoading() {
        LoadingDialog dialog = webView.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
            }
        }
    }
}
