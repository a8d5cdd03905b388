/*
 * Routes WebView's file-input event through the wrapper WebView's fileChooserListener. The field
 * is read on every call, so a listener set after this client is installed still applies.
 */
package com.elbetia.apeasypower.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Hands a page's file input to the screen's WebView.FileChooserListener, which starts the picker
 * and later answers the callback. With no listener the request is refused, so the page is not left
 * waiting.
 */
public final class FileChooserChromeClient extends WebChromeClient {
    public final WebView webView;

    public FileChooserChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        WebView.FileChooserListener listener = webView.fileChooserListener;
        if (listener == null) {
            return false;
        }
        listener.onShowFileChooser(filePathCallback, fileChooserParams);
        // Returning true hands the callback to the listener, which must answer it exactly once;
        // false lets WebView cancel the request itself.
        return true;
    }
}
