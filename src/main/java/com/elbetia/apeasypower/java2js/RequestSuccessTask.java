package com.elbetia.apeasypower.java2js;

import app.common.AppHelper;

public final class RequestSuccessTask implements Runnable {
    public final System owner;
    public final String requestId;
    public final int code;
    public final String body;
    public final String message;
    public final int mode;

    public RequestSuccessTask(System owner, String requestId, int code, String body, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.requestId = requestId;
        this.code = code;
        this.body = body;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                System owner = this.owner;
                String requestId = this.requestId;
                int code = this.code;
                String body = this.body;
                String message = this.message;
                if (owner.webView != null && owner.webView.getContext() != null) {
                    owner.webView.evaluateJavascript("javascript:requestResult('" + requestId + "','success','" + code + "','" + AppHelper.escapeQuotes(body) + "','" + message + "')", null);
                }
                return;
            default:
                System owner2 = this.owner;
                String requestId2 = this.requestId;
                int code2 = this.code;
                String body2 = this.body;
                String message2 = this.message;
                if (owner2.webView != null && owner2.webView.getContext() != null) {
                    owner2.webView.evaluateJavascript("javascript:requestResult('" + requestId2 + "','success','" + code2 + "','" + AppHelper.escapeQuotes(body2) + "','" + message2 + "')", null);
                }
        }
    }
}
