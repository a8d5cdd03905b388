/*
 * Lets page script close the hosting screen, step back through WebView history, start screens of
 * this app with extras built from a JSON object, return a result, and write log lines. The
 * screen-launching methods share packageData, which turns a flat JSON object of strings into
 * Intent extras. Only goBack hops to the UI thread, since WebView navigation must run there;
 * finish, startActivity and setResult are called from the bridge thread.
 */
package com.elbetia.apeasypower.java2js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.elbetia.apeasypower.view.WebView;

import java.util.Map;

import com.google.gson.Gson;

/**
 * Java ↔ JavaScript 通信桥梁
 */
public class Communication {
    public static final String NAME = "android";
    private final Context context;
    private final WebView mWebView;

    public Communication(Context context, WebView webView) {
        this.context = context;
        this.mWebView = webView;
    }

    /**
     * JavaScript 调用这个方法，关闭当前 Activity
     */
    @JavascriptInterface
    public void finish() {
        // A Context that is not an Activity has nothing to finish, so the call is then ignored.
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }

    /**
     * JavaScript 调用这个方法，在 UI 线程让 WebView 后退 pop 步，无法后退时关闭 Activity
     *
     * @param pop 后退的步数
     */
    @JavascriptInterface
    public void goBack(int pop) {
        ((Activity) this.context).runOnUiThread(() -> runGoBack(this, pop));
    }

    /**
     * Static entry used by goBack's lambda; it only forwards to goBackSteps.
     */
    public static void runGoBack(Communication communication, int pop) {
        communication.goBackSteps(pop);
    }

    private void goBackSteps(int pop) {
        // goBack 逐级返回页面
        for (int i = 0; i < pop; ++i) {
            // History is checked again on every step. With pop 3 and one entry behind, the first
            // step goes back and the remaining steps call finish. A pop of zero or less does
            // nothing.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * JavaScript 调用这个方法，启动一个原生 Activity
     */
    @JavascriptInterface
    public void startActivity(String action) {
        // Delegates with null data, so no extras are added.
        startActivity(action, null);
    }

    /**
     * JavaScript 调用这个方法，启动一个原生 Activity，并携带额外的数据（JSON 格式）
     */
    @JavascriptInterface
    public void startActivity(String action, String data) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Limiting the Intent to this app's package makes the action resolve only to screens of
        // this app.
        intent.setPackage(this.context.getPackageName());
        packageData(data, intent);
        this.context.startActivity(intent);
    }

    /**
     * JavaScript 调用这个方法，启动一个原生 Activity，并要求返回结果，同时可以携带 JSON 数据
     */
    @JavascriptInterface
    public void startActivityForResult(String action, String data, int resultCode) {
        // Only an Activity has startActivityForResult, so any other Context does nothing. The int
        // argument is passed as the request code.
        if (this.context instanceof Activity) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(this.context.getPackageName());
            packageData(data, intent);
            ((Activity) this.context).startActivityForResult(intent, resultCode);
        }
    }

    /**
     * Activity 返回处理
     */
    @JavascriptInterface
    public void setActivityResult(String data, int resultCode) {
        // setResult only records the code and Intent; they reach the caller when this Activity
        // finishes, for example through finish().
        if (this.context instanceof Activity) {
            Intent intent = new Intent();
            packageData(data, intent);
            ((Activity) this.context).setResult(resultCode, intent);
        }
    }

    /**
     * 将 JavaScript 层 传给 action 页面的 data 数据 加入为原生 Intent 的 键值对。
     *
     * @param data 需符合 JSON 格式
     */
    private void packageData(String data, Intent intent) {
        if (data != null) {
            // Parsed as a map of string to string, and each entry becomes a String extra:
            // {"id":"7"} gives the extra id = "7". Malformed JSON makes Gson throw
            // JsonSyntaxException.
            Map<String, String> actionDataMap =
                    new Gson().fromJson(data, new StringMapTypeToken().getType());
            for (String key : actionDataMap.keySet()) {
                intent.putExtra(key, actionDataMap.get(key));
            }
        }
    }

    /**
     * JavaScript 调用这个方法，输出日志到原生层
     */
    @JavascriptInterface
    public void log(String str) {
        // Always logged at error level under the tag "android", whatever the content.
        Log.e(NAME, str);
    }
}
