/*
 * Runnable that reports a finished HTTP call to the page of the System bridge. It calls
 * requestResult with status 'success', the url, the response code, the quote-escaped body and the
 * request id. The call is skipped once the WebView or its context is gone. System.request posts
 * mode 0 and System.postFile posts mode 1, and both modes build the same JavaScript call.
 */
package com.elbetia.apeasypower.java2js;

import app.common.AppHelper;

public final class RequestSuccessTask implements Runnable {
    public final System owner;
    public final String url;
    public final int code;
    public final String body;
    public final String requestId;
    public final int mode;

    public RequestSuccessTask(System owner, String url, int code, String body, String requestId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.url = url;
        this.code = code;
        this.body = body;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                System owner = this.owner;
                String url = this.url;
                int code = this.code;
                String body = this.body;
                String requestId = this.requestId;
                if (owner.webView != null && owner.webView.getContext() != null) {
                    // Only the body is escaped, because it is server text placed inside a
                    // single-quoted JavaScript argument. The code is an int and goes in as plain
                    // digits, for example 200.
                    owner.webView.evaluateJavascript("javascript:requestResult('" + url + "','success','" + code + "','" + AppHelper.escapeQuotes(body) + "','" + requestId + "')", null);
                }
                return;
            default:
                System owner2 = this.owner;
                String url2 = this.url;
                int code2 = this.code;
                String body2 = this.body;
                String requestId2 = this.requestId;
                if (owner2.webView != null && owner2.webView.getContext() != null) {
                    owner2.webView.evaluateJavascript("javascript:requestResult('" + url2 + "','success','" + code2 + "','" + AppHelper.escapeQuotes(body2) + "','" + requestId2 + "')", null);
                }
        }
    }
}
