/*
 * Lets page script store string values in app preferences and read them back, and read a demo flag
 * and the app's flavor. Writes run on the bridge thread. Every reply calls a named page function
 * through evaluateJavascript, posted to the UI thread first. Getters never return a value
 * directly, so the page must define getStringResult, setStringResult, getDemoFlagResult and
 * getAppTypeResult to receive replies.
 */
package com.elbetia.apeasypower.java2js;

import app.task.TaskRunnable;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.bridge.NativeMethodHandler;

import app.common.AppHelper;
import app.common.PrefsHelper;

public class Storage {
    public static final String NAME = "androidStorage";

    private final Activity activity;
    private final WebView webView;

    public Storage(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /*
    保存 key 对应的值，并把结果回传给 JS
     */
    @JavascriptInterface
    public void setString(String key, String value) {
        // The value is stored before the reply is queued, so setStringResult reads back what was
        // stored rather than echoing the argument.
        PrefsHelper.putPreference(activity, key, value);
        activity.runOnUiThread(() -> runSetString(this, key));
    }

    /**
     * Run get string.
     *
     * @param storage    the storage
     * @param key the key
     */
    public static void runGetString(Storage storage, String key) {
        storage.sendGetStringResult(key);
    }

    /*
    读取 key 对应的值，并把结果回传给 JS
     */
    @JavascriptInterface
    public void getString(String key) {
        // Unlike the other getters, this posts a TaskRunnable built from this object, the selector
        // 4 and the key, instead of a lambda.
        activity.runOnUiThread(new TaskRunnable(this, 4, key));
    }

    private void sendGetStringResult(String key) {
        if (webView != null && webView.getContext() != null) {
            // escapeQuotes is applied to the stored value so it fits inside the single-quoted
            // JavaScript argument; the key is inserted as it is.
            webView.evaluateJavascript(
                    NativeMethodHandler.newStringBuilder("javascript:getStringResult('").append(key).append("','")
                            .append(AppHelper.escapeQuotes(PrefsHelper.getPreference(activity, key))).append("')").toString(), null);
        }
    }

    /*
    设置 demo flag
     */
    @JavascriptInterface
    public void setDemoFlag(String value) {
        // Stored under the fixed key "demoFlag", which getDemoFlag reads; no reply is sent to the
        // page.
        PrefsHelper.putPreference(activity, "demoFlag", value);
    }

    /**
     * Run get demo flag.
     *
     * @param storage the storage
     */
    public static void runGetDemoFlag(Storage storage) {
        storage.sendDemoFlagResult();
    }

    public static void runSetString(Storage storage, String key) {
        storage.sendSetStringResult(key);
    }

    @JavascriptInterface
    public void getDemoFlag() {
        activity.runOnUiThread(() -> runGetDemoFlag(this));
    }

    private void sendDemoFlagResult() {
        if (webView != null && webView.getContext() != null) {
            webView.evaluateJavascript(
                    NativeMethodHandler.newStringBuilder("javascript:getDemoFlagResult('")
                            .append(PrefsHelper.getPreference(activity, "demoFlag")).append("')").toString(), null);
        }
    }

    /**
     * 获取 app 的类型并回传给 JS
     */
    @JavascriptInterface
    public void getAppType() {
        activity.runOnUiThread(() -> runGetAppType(this));
    }

    public static void runGetAppType(Storage storage) {
        storage.sendAppTypeResult();
    }

    private void sendAppTypeResult() {
        if (webView != null && webView.getContext() != null) {
            // The page receives the text from AppHelper.getFlavor through getAppTypeResult.
            webView.evaluateJavascript(NativeMethodHandler.newStringBuilder("javascript:getAppTypeResult('")
                    .append(AppHelper.getFlavor(activity)).append("')").toString(), null);
        }
    }

    private void sendSetStringResult(String key) {
        if (webView != null && webView.getContext() != null) {
            // The value is read back from preferences, so the page sees what was actually stored.
            webView.evaluateJavascript(
                    NativeMethodHandler.newStringBuilder("javascript:setStringResult('").append(key).append("','")
                            .append(AppHelper.escapeQuotes(PrefsHelper.getPreference(activity, key))).append("')").toString(), null);
        }
    }
}
