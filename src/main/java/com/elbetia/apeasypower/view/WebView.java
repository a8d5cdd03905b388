/*
 * A WebView set up in its constructor for script-driven pages. DOM storage and the database are
 * on, caching is off, text zoom is fixed at 100%, mixed content is never allowed and file-URL
 * cross access is off. It exposes a Communication object to page script under Communication.NAME,
 * installs LoginWebViewClient and FileChooserChromeClient, and opens a LoadingDialog at once.
 * releaseView tears the view down for good.
 */
package com.elbetia.apeasypower.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.elbetia.apeasypower.java2js.Communication;

public class WebView extends android.webkit.WebView {
    public final LoadingDialog loadingDialog;
    public FileChooserListener fileChooserListener;

    public WebView(Context context, AttributeSet attrs) {
        // Looks up the framework's webViewStyle attribute id by name at runtime and passes it as
        // the default style.
        super(context, attrs, Resources.getSystem().getIdentifier("webViewStyle", "attr", "android"), 0);
        var webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        // With this off, page images stay unloaded unless the setting is turned on again.
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        addJavascriptInterface(new Communication(context, this), Communication.NAME);
        loadingDialog = new LoadingDialog(context);
        // The show is posted rather than called directly, so the dialog opens from the message
        // queue after construction rather than during inflation.
        post(loadingDialog::show);
        setWebViewClient(new LoginWebViewClient(this, context, webSettings));
        setWebChromeClient(new FileChooserChromeClient(WebView.this));

    }

    public void setDialogCancelable(boolean cancelable) {
        if (loadingDialog != null)
            loadingDialog.setCancelable(cancelable);
    }


    public final void releaseView() {
        removeAllViews();
        // Call this last: after destroy(), no other WebView method may be used.
        destroy();
    }


    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public void setWebFileChoseListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    public interface FileChooserListener {
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
