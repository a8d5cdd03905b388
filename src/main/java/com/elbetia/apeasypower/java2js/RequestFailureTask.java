/*
 * Runnable carrying three untyped values whose meaning depends on mode. Mode 0 treats owner as the
 * System bridge and reports a failed request to its page. Any other mode casts the values and
 * hands them to KeyEmbedderResponder.a.
 */
package com.elbetia.apeasypower.java2js;

import android.view.KeyEvent;

import io.flutter.embedding.android.KeyEmbedderResponder;
import io.flutter.embedding.android.KeyboardMap;

public final class RequestFailureTask implements Runnable {
    public final Object owner;
    public final Object requestId;
    public final Object detail;
    public final int mode;

    public RequestFailureTask(Object owner, Object requestId, Object detail, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.requestId = requestId;
        this.detail = detail;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                System owner = (System) this.owner;
                String requestId = (String) this.requestId;
                String detail = (String) this.detail;
                if (owner.webView != null && owner.webView.getContext() != null) {
                    // The requestId field becomes the first argument of requestResult and detail
                    // the fifth, with the two middle arguments empty. System passes the url as
                    // requestId and the page's request id as detail, which matches the argument
                    // order of a success report.
                    owner.webView.evaluateJavascript("javascript:requestResult('" + requestId + "','failed','','','" + detail + "')", null);
                }
                break;
            default:
                KeyEmbedderResponder.a((KeyEmbedderResponder) this.owner, (KeyboardMap.KeyPair) this.requestId, (KeyEvent) this.detail);
        }
    }
}
