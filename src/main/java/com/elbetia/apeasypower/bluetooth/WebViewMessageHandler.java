/*
 * Maps each message code to a page function and the Bundle keys whose values become its arguments,
 * builds a javascript: call and runs it on the attached WebView, then logs the message. Unknown
 * codes run nothing but are still logged, with a null tag. handleMessage returns true for every
 * message, so the Handler does no further handling of its own.
 */
package com.elbetia.apeasypower.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elbetia.apeasypower.view.WebView;

import app.bridge.Logger;
import app.common.AppHelper;
import config.AppConstants;
import helper.AppLog;

/**
 * Turns the Flutter side's messages (posted by NativeMethodHandler to BaseApplication.handler)
 * into calls on the attached page, in BluetoothHandler's style: each argument a quoted, escaped
 * String, named after the page's own request with "Result" added.
 */
public final class WebViewMessageHandler implements Handler.Callback {
    private final WebView webView;
    private final String logTag;

    public WebViewMessageHandler(WebView webView, String logTag) {
        this.webView = webView;
        this.logTag = logTag;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // subMethod is read for every message; it is an argument only for 99990000, but it appears
        // in every log line.
        String subMethod = value(bundle, "subMethod");
        String tag = null;
        String script = null;
        switch (msg.what) {
            case 99990001:
                tag = "RIVER_WHAT_SCAN_RESULT";
                script = call("scanRiverDeviceResult", value(bundle, "devices"), value(bundle, "isScanning"));
                break;
            case 99990002:
                tag = "RIVER_WHAT_CONNECT_RESULT";
                script = call("connectRiverDeviceResult", value(bundle, "state"));
                break;
            case 99990014:
                // ble_connect retries are used up (NativeMethodHandler), as BluetoothHandler's 9008.
                tag = "RIVER_WHAT_RETRY_FAILED";
                script = call("retryFailed", value(bundle, "state"));
                break;
            case 99990003:
                tag = "RIVER_WHAT_RECEIVE_DATA";
                script = call("receiveRiverDataResult", value(bundle, "data"));
                break;
            case 99990016:
                tag = "RIVER_WHAT_IS_CONNECTED_RESULT";
                script = call("getConnectInfoRiverResult", value(bundle, "isConnected"));
                break;
            case 99990024:
                tag = "RIVER_WHAT_BIND_RESULT";
                script = call("bindDeviceResult", value(bundle, "result"));
                break;
            case 99990004:
                tag = "RIVER_WHAT_WIFI_SCAN_RESULT";
                script = call("wifiScanRiverDeviceResult", value(bundle, "wifiList"));
                break;
            case 99990005:
                tag = "RIVER_WHAT_CONFIG_WIFI_RESULT";
                script = call("wifiConfigRiverDeviceResult", value(bundle, "data"));
                break;
            case 99990028:
                tag = "RIVER_WHAT_DEVICE_ALL_INFO_RESULT";
                script = call("getDeviceAllInfoRiverResult", value(bundle, "data"));
                break;
            case 99990018:
                tag = "RIVER_WHAT_MQTT_CONNECT_RESULT";
                script = call("connectMqttRiverResult", value(bundle, "result"), value(bundle, "msg"), value(bundle, "code"));
                break;
            case 99990019:
                tag = "RIVER_WHAT_MQTT_LISTEN_DEVICE_RESULT";
                script = call("listenMqttRiverResult", value(bundle, "data"));
                break;
            case 99990026:
                tag = "RIVER_WHAT_CHECK_OTA_RESULT";
                script = call("checkOtaResult", value(bundle, "data"));
                break;
            case 99990000:
                // Any other Flutter call: handed on with its sub-method and arguments.
                tag = "RIVER_WHAT_FLUTTER_MESSAGE";
                script = call("onFlutterMessage", subMethod, value(bundle, "arg"));
                break;
            default:
                break;
        }
        // The call is not posted, so this callback must run on the WebView's thread. A page that
        // is gone, or an unknown code, runs nothing.
        if (script != null && webView != null && webView.getContext() != null) {
            webView.evaluateJavascript(script, null);
        }
        // The file log needs the WebView's context; the console log is written even when the
        // WebView is null.
        if (AppConstants.logMode != 4) {
            if (webView != null && webView.getContext() != null) {
                AppLog.appendLog(webView.getContext(), logTag + " " + tag + " " + msg.what + " " + subMethod);
            }
            Logger.log(logTag, tag + " == " + msg.what + " == " + subMethod + " == " + bundle);
        }
        return true;
    }

    /**
     * A missing key or a value that is not a String becomes "". For example, a Boolean stored
     * under "isScanning" reaches the page as '' and not as 'true'.
     */
    private static String value(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value instanceof String ? (String) value : "";
    }

    /**
     * Example: call("f", "a", "b") gives javascript:f('a','b'), and call("f") gives
     * javascript:f(). Each argument is escaped before it is quoted.
     */
    private static String call(String function, String... args) {
        StringBuilder sb = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "'" : ",'").append(AppHelper.escapeQuotes(args[i])).append('\'');
        }
        return sb.append(')').toString();
    }
}
