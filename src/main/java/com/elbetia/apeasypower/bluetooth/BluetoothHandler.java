/*
 * Main-thread dispatcher that turns integer-coded messages into Bluetooth, Wi-Fi provisioning and
 * platform-channel actions, and turns result messages back into JavaScript calls on a web page.
 * Each message may carry String "result" and "data" bundle entries. Codes 2000–2102 start work
 * through the static BluetoothClientManager or the blufi connection's executor. Codes 9000–9009
 * hand outcomes to the page through evaluateJavascript, and 9999xxxx codes forward maps to
 * BaseApplication.channel. State is shared through BluetoothClientManager's statics and
 * BaseApplication.sharedParams, which links a River connect to a later reconnect. After dispatch
 * each message is logged unless log mode 4 is set.
 */
package com.elbetia.apeasypower.bluetooth;

import android.app.Activity;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiMainActivity;
import com.elbetia.apeasypower.activity.direct.MainActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverMainActivity;
import com.elbetia.apeasypower.activity.net.DeviceSettingActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiDeviceSettingActivity;
import com.elbetia.apeasypower.model.Wifi;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import blufi.BlufiClient;
import blufi.BlufiConnection;
import blufi.ConfigureTask;
import blufi.RequestDeviceStatusTask;
import blufi.RequestWifiScanTask;
import blufi.SecretTask;
import callback.DefaultCallback;
import app.bridge.Logger;
import config.WifiConfigureParams;
import config.AppConstants;
import constants.BluetoothConstants;
import helper.AppLog;
import com.google.gson.Gson;
import app.common.AppHelper;

public final class BluetoothHandler extends Handler {
    /**
     * Used for the lifecycle check that gates dispatch, as the context for reconnects and as the
     * origin of dashboard intents.
     */
    public final Activity activity;
    /**
     * May be null; every JavaScript call below first checks it and its context, so a handler
     * without a page still runs native actions and logging.
     */
    public final WebView webView;
    /**
     * Prefix written before each entry in both log sinks at the end of handleMessage.
     */
    public String logTag;

    /**
     * The custom view is stored in the platform WebView field, so it must extend
     * android.webkit.WebView.
     */
    public BluetoothHandler(Activity activity, com.elbetia.apeasypower.view.WebView webView, String logTag) {
        // Bound to the main looper so handleMessage, and with it every WebView call, runs on the
        // UI thread whichever thread sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.webView = webView;
        this.logTag = logTag;
        // A null or empty tag falls back to the activity's simple class name, e.g. "MainActivity".
        if (TextUtils.isEmpty(logTag))
            this.logTag = activity.getClass().getSimpleName();
    }

    // Installs the application-wide handler: messages go to the given web view, or to a default callback without one.
    public static void installHandler(com.elbetia.apeasypower.view.WebView webView, String logTag) {
        if (webView != null) {
            WebViewMessageHandler webViewMessageHandler = new WebViewMessageHandler(webView, logTag);
            // Handler(Callback) attaches to the calling thread's Looper, so installHandler has to
            // run on a thread that has one.
            BaseApplication.handler = new Handler(webViewMessageHandler);
        } else {
            DefaultCallback mDefaultCallback = new DefaultCallback(1);
            BaseApplication.handler = new Handler(mDefaultCallback);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message.getData() creates an empty Bundle when none was set, so these reads never see a
        // null bundle; a missing or non-String value leaves the matching string as "", which is
        // then embedded, sent or logged as empty.
        Object result = msg.getData().get("result");
        Object data = msg.getData().get("data");
        String resultString = "";
        String dataString = "";
        if (result instanceof String) {
            resultString = (String) result;
        }
        if (data instanceof String) {
            dataString = (String) data;
        }
        String tag = null;
        // The whole dispatch is skipped for a finishing or destroyed activity, which also drops
        // the delayed follow-ups posted below; logging still runs, with tag left null.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Codes from 2000 to 2102 start native actions, codes from 9000 to 9009 deliver
            // results to the page, and 9999xxxx codes go to the platform channel.
            if (msg.what == 2000) {
                tag = "WHAT_BLE_CONNECT";
                // Reconnects to whatever device BluetoothClientManager already holds, using this
                // activity as context.
                BluetoothClientManager.reconnect(activity);
            } else if (msg.what == 2002) {
                tag = "WHAT_BLE_CONNECT_BY_ADDRESS";
                boolean success;
                try {
                    // dataString is the key into the scan results kept by the device settings
                    // screen. A hit installs that device and picks UUIDs from its name before
                    // reconnecting. A miss or any exception tells the page the connection failed.
                    ScanResult scanResult = DeviceSettingActivity.bluetoothBridge.scanResults.get(dataString);
                    if (scanResult != null && scanResult.getDevice() != null) {
                        BluetoothClientManager.device = scanResult.getDevice();
                        BluetoothClientManager.configureUuids(scanResult.getDevice().getName());
                        success = true;
                    } else {
                        success = false;
                    }
                } catch (Exception exception) {
                    success = false;
                }
                if (success) {
                    BluetoothClientManager.reconnect(activity);
                } else {
                    if (webView != null && webView.getContext() != null) {
                        // The address that was not found is echoed back with the literal 'false',
                        // both passed through AppHelper.escapeQuotes before going inside
                        // single-quoted JS string literals.
                        String evaluateJavascript = "javascript:connectBluetoothResult('" + AppHelper.escapeQuotes(dataString) + "','false')";
                        webView.evaluateJavascript(evaluateJavascript, null);
                    }
                }
            } else if (msg.what == 2003) {
                tag = "WHAT_BLE_CONNECT_BY_ADDRESS_EZHI";
                boolean success;
                // Same lookup against the scan results of the EzHi settings screen, this time
                // without a surrounding try/catch.
                ScanResult scanResult = EzHiDeviceSettingActivity.bleManager.scanResults.get(dataString);
                if (scanResult != null && scanResult.getDevice() != null) {
                    BluetoothClientManager.device = scanResult.getDevice();
                    BluetoothClientManager.configureUuids(scanResult.getDevice().getName());
                    success = true;
                } else {
                    success = false;
                }
                if (success) {
                    BluetoothClientManager.reconnect(activity);
                } else {
                    if (webView != null && webView.getContext() != null) {
                        String evaluateJavascript = "javascript:connectBluetoothResult('" + AppHelper.escapeQuotes(dataString) + "','false')";
                        webView.evaluateJavascript(evaluateJavascript, null);
                    }
                }
            } else if (msg.what == 9000) {
                tag = "WHAT_CONNECT_RESULT";
                if (webView != null && webView.getContext() != null) {
                    // Arguments go as (data, result) here, while 9001, 9002, 9004 and 9005 pass
                    // (result, data); the page callbacks depend on this order.
                    String evaluateJavascript = "javascript:connectBluetoothResult('" + AppHelper.escapeQuotes(dataString) + "','" + AppHelper.escapeQuotes(resultString) + "')";
                    webView.evaluateJavascript(evaluateJavascript, null);
                }
            } else if (msg.what == 2001) {
                tag = "WHAT_BLE_DISCONNECT";
                BluetoothClientManager.disconnect(true);
            } else if (msg.what == 2005) {
                tag = "WHAT_POST_CUSTOM_DATA";
                // The string is encoded with the platform default charset; with no String under
                // "data" an empty array is sent.
                BluetoothClientManager.sendCustomData(dataString.getBytes());
            } else if (msg.what == 2009) {
                tag = "WHAT_POST_CUSTOM_BYTE";
                // The bytes come straight from the bundle, so dataString stays "" and the log line
                // shows no payload for this code.
                BluetoothClientManager.sendCustomData(msg.getData().getByteArray("data"));
            } else if (msg.what == 9001) {
                tag = "WHAT_POST_CUSTOM_DATA_RESULT";
                if (webView != null && webView.getContext() != null) {
                    String evaluateJavascript = "javascript:postCustomDataResult('" + AppHelper.escapeQuotes(resultString) + "','" + AppHelper.escapeQuotes(dataString) + "')";
                    webView.evaluateJavascript(evaluateJavascript, null);
                }
            } else if (msg.what == 9002) {
                tag = "WHAT_RECEIVE_CUSTOM_DATA";
                if (webView != null && webView.getContext() != null) {
                    String evaluateJavascript = "javascript:receiveCustomDataResult('" + AppHelper.escapeQuotes(resultString) + "','" + AppHelper.escapeQuotes(dataString) + "')";
                    webView.evaluateJavascript(evaluateJavascript, null);
                }
            } else if (msg.what == 9003) {
                tag = "WHAT_ERROR";
                if (webView != null && webView.getContext() != null) {
                    // 9003 and 9007 pass a single value: the error text from data here, the state
                    // from result below.
                    String format = "javascript:receiveErrorResult('" + AppHelper.escapeQuotes(dataString) + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 9007) {
                tag = "WHAT_CONNECTION_STATE_CHANGE";
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:onConnectionStateChange('" + AppHelper.escapeQuotes(resultString) + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 2006) {
                tag = "WHAT_REQUEST_DEVICE_STATUS";
                try {
                    BlufiClient client = BluetoothClientManager.blufiClient;
                    // The request is queued only when a client exists and is connected. Otherwise,
                    // or if submitting throws, the failure is reported with 9004, the code this
                    // handler turns into requestDeviceStatusResult.
                    if (client != null && BluetoothClientManager.connected) {
                        BlufiConnection connection = client.connection;
                        // The task is submitted to the connection's executor instead of running
                        // inline in handleMessage.
                        connection.executor.submit(new RequestDeviceStatusTask(connection));
                    } else {
                        Logger.log("BluetoothClient", "requestDeviceStatus == blufiClient is disabled");
                        BluetoothClientManager.sendFailureResult(9004);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    BluetoothClientManager.sendFailureResult(9004);
                }
            } else if (msg.what == 9004) {
                tag = "WHAT_DEVICE_STATUS_RESPONSE";
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:requestDeviceStatusResult('" + AppHelper.escapeQuotes(resultString) + "','" + AppHelper.escapeQuotes(dataString) + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 2007) {
                tag = "WHAT_SEARCH_WIFI";
                try {
                    BlufiClient client = BluetoothClientManager.blufiClient;
                    // Same guard as 2006, with 9005 (searchWifiResult) as the failure code.
                    if (client != null && BluetoothClientManager.connected) {
                        BlufiConnection connection = client.connection;
                        connection.executor.submit(new RequestWifiScanTask(connection));
                    } else {
                        Logger.log("BluetoothClient", "requestDeviceWifiScan == blufiClient is disabled");
                        BluetoothClientManager.sendFailureResult(9005);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    BluetoothClientManager.sendFailureResult(9005);
                }
            } else if (msg.what == 9005) {
                tag = "WHAT_DEVICE_SCAN_RESULT";
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:searchWifiResult('" + AppHelper.escapeQuotes(resultString) + "','" + AppHelper.escapeQuotes(dataString) + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 2008) {
                tag = "WHAT_SET_WIFI";
                // The page sends the network as JSON. The blufi configure parameters get opMode 1,
                // the SSID as bytes in the default charset, and the password as a String.
                Wifi wifiParams = Wifi.fromJson(dataString);
                WifiConfigureParams params = new WifiConfigureParams();
                params.opMode = 1;
                params.ssid = wifiParams.getSsid().getBytes();
                params.password = wifiParams.getPassword();
                try {
                    BlufiClient client = BluetoothClientManager.blufiClient;
                    // Same guard as 2006, reporting failure with 9006, which the page receives as
                    // setWifiResult.
                    if (client != null && BluetoothClientManager.connected) {
                        BlufiConnection connection = client.connection;
                        connection.executor.submit(new ConfigureTask(connection, params));
                    } else {
                        Logger.log("BluetoothClient", "configure == blufiClient is disabled");
                        BluetoothClientManager.sendFailureResult(9006);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    BluetoothClientManager.sendFailureResult(9006);
                }
            } else if (msg.what == 2101) {
                tag = "WHAT_SET_SECRET";
                try {
                    BlufiClient client = BluetoothClientManager.blufiClient;
                    // Same guard again, reporting failure with 9009, which the page receives as
                    // secretResult.
                    if (client != null && BluetoothClientManager.connected) {
                        BlufiConnection connection = client.connection;
                        connection.executor.submit(new SecretTask(connection));
                    } else {
                        Logger.log("BluetoothClient", "secret == blufiClient is disabled");
                        BluetoothClientManager.sendFailureResult(9009);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    BluetoothClientManager.sendFailureResult(9009);
                }
            } else if (msg.what == 9006) {
                tag = "WHAT_POST_CONFIGURE_PARAMS";
                if (webView != null && webView.getContext() != null) {
                    // The second argument is always empty; only the result reaches the page, here
                    // and in 9009.
                    String format = "javascript:setWifiResult('" + AppHelper.escapeQuotes(resultString) + "','" + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 9009) {
                tag = "WHAT_DEVICE_SECRET";
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:secretResult('" + AppHelper.escapeQuotes(resultString) + "','" + "')";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 2100) {
                tag = "WHAT_GO_TO_DASHBOARD";
                Intent dashboard = new Intent(activity, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before the dashboard
                // starts, so Back cannot return to this setup screen; 2102 and 99990007 use the
                // same flags.
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(dashboard);
            } else if (msg.what == 2102) {
                tag = "WHAT_GO_TO_HI_DASHBOARD";
                Intent dashboard = new Intent(activity, EzHiMainActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(dashboard);
            } else if (msg.what == 9008) {
                tag = "WHAT_RETRY_FAILED";
                if (webView != null && webView.getContext() != null) {
                    webView.evaluateJavascript("javascript:retryFailed()", null);
                }
            } else if (msg.what == 2010) {
                tag = "WHAT_GET_CONNECT_STATE";
                if (webView != null && webView.getContext() != null) {
                    // Unlike the other calls, the value goes in without quotes, so the page
                    // receives dataString evaluated as a JavaScript expression, e.g. true or a
                    // number; an empty data string produces getConnectStateResult().
                    String format = "javascript:getConnectStateResult(" + AppHelper.escapeQuotes(dataString) + ")";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 99990008) {
                tag = "RIVER_WHAT_SCAN";
                // Each River code builds an argument map for BaseApplication.channel. The channel
                // method name ("ble", "config_network", "mqtt_service", "device_control",
                // "http_call", "init") picks the receiver, and the "method" entry names the
                // operation.
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ble_start_scan");
                map.put("uuids", BluetoothConstants.scanUuids);
                BaseApplication.channel.invokeMethod("ble", map);
            } else if (msg.what == 99990009) {
                tag = "RIVER_WHAT_SCAN_STOP";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ble_stop_scan");
                BaseApplication.channel.invokeMethod("ble", map);
                // The page is told scanning stopped as soon as invokeMethod is called, without
                // waiting for a reply from the channel; 99990011 does the same for disconnect.
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:scanRiverDeviceStopResult()";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 99990010) {
                tag = "RIVER_WHAT_CONNECT";
                HashMap<String, Object> map = new HashMap<>();
                map.put("method", "ble_connect");
                map.put("deviceJson", dataString);
                // The connect request is kept in BaseApplication.sharedParams so 99990015 can
                // resend it unchanged.
                BaseApplication.sharedParams = map;
                BaseApplication.channel.invokeMethod("ble", BaseApplication.sharedParams);
            } else if (msg.what == 99990011) {
                tag = "RIVER_WHAT_DISCONNECT";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ble_disconnect");
                BaseApplication.channel.invokeMethod("ble", map);
                if (webView != null && webView.getContext() != null) {
                    String format = "javascript:disconnectRiverDeviceResult()";
                    webView.evaluateJavascript(format, null);
                }
            } else if (msg.what == 99990015) {
                tag = "RIVER_WHAT_RECONNECT";
                // Replays whatever sharedParams holds, normally the last 99990010 request; no new
                // device JSON is read from this message.
                BaseApplication.channel.invokeMethod("ble", BaseApplication.sharedParams);
            } else if (msg.what == 99990012) {
                tag = "RIVER_WHAT_WIFI_SCAN";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "config_network_wifi_list");
                // The region is fixed to "us" rather than taken from the message.
                map.put("currentRegion", "us");
                BaseApplication.channel.invokeMethod("config_network", map);
            } else if (msg.what == 99990013) {
                tag = "RIVER_WHAT_CONFIG_WIFI";
                // The page's JSON object becomes the whole argument map with no "method" entry
                // added, so it must carry every key the receiver needs; its contents are masked in
                // the log below.
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                BaseApplication.channel.invokeMethod("config_network", params);
            } else if (msg.what == 99990007) {
                tag = "RIVER_WHAT_GO_TO_DASHBOARD";
                Intent dashboard = new Intent(activity, RiverMainActivity.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(dashboard);
            } else if (msg.what == 99990003) {
                tag = "RIVER_WHAT_BLE_SEND_CMD";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ble_send_cmd");
                map.put("data", dataString);
                BaseApplication.channel.invokeMethod("ble", map);
            } else if (msg.what == 99990018) {
                tag = "RIVER_WHAT_MQTT_SERVICE_MQTT_CONNECT";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "mqtt_connect");
                BaseApplication.channel.invokeMethod("mqtt_service", map);
            } else if (msg.what == 99990027) {
                tag = "RIVER_WHAT_MQTT_SERVICE_MQTT_DISCONNECT";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "mqtt_disconnect");
                BaseApplication.channel.invokeMethod("mqtt_service", map);
            } else if (msg.what == 99990019) {
                tag = "RIVER_WHAT_MQTT_SERVICE_MQTT_LISTEN_DEVICE";
                // deviceSn productCode
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                Map<String, Object> map = new HashMap<>();
                map.put("method", "mqtt_listen_device");
                map.put("deviceSn", params.get("deviceSn"));
                map.put("productCode", params.get("productCode"));
                BaseApplication.channel.invokeMethod("mqtt_service", map);
            } else if (msg.what == 99990020) {
                tag = "RIVER_WHAT_START_OTA";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "start_ota");
                BaseApplication.channel.invokeMethod("device_control", map);
            } else if (msg.what == 99990021) {
                tag = "RIVER_WHAT_UNBIND_WIFI";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "unbind_wifi");
                BaseApplication.channel.invokeMethod("device_control", map);
            } else if (msg.what == 99990022) {
                tag = "RIVER_WHAT_CONFIG_SN_PRODUCT_CODE";
                // deviceSn productCode
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                Map<String, Object> map = new HashMap<>();
                map.put("method", "configure_device_controller");
                map.put("deviceSn", params.get("deviceSn"));
                map.put("productCode", params.get("productCode"));
                BaseApplication.channel.invokeMethod("device_control", map);
                // 99990023 (set_device_update_energy) follows 1000 ms later. The delayed message
                // passes through handleMessage again, so it is dropped if the activity is
                // finishing by then.
                postDelayed(() -> sendEmptyMessage(99990023), 1000);
            } else if (msg.what == 99990016) {
                tag = "RIVER_WHAT_BLE_IS_CONNECTED";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ble_is_connected");
                BaseApplication.channel.invokeMethod("ble", map);
            } else if (msg.what == 99990023) {
                tag = "RIVER_WHAT_SET_INTERVAL";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "set_device_update_energy");
                BaseApplication.channel.invokeMethod("device_control", map);
            } else if (msg.what == 99990026) {
                tag = "RIVER_WHAT_CHECK_OTA";
                // mac sn version
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                Map<String, Object> map = new HashMap<>();
                map.put("method", "ota_check");
                map.put("sn", params.get("sn"));
                map.put("mac", params.get("mac"));
                map.put("version", params.get("version"));
                BaseApplication.channel.invokeMethod("http_call", map);
            } else if (msg.what == 99990024) {
                tag = "RIVER_WHAT_BIND";
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                // Like 99990013, the parsed JSON is passed as it is, here on the "ble" channel.
                BaseApplication.channel.invokeMethod("ble", params);
            } else if (msg.what == 99990025) {
                tag = "RIVER_WHAT_INIT";
                // userId authToken timeId countryCode domain presetKey
                Map<String, String> params = new Gson().fromJson(dataString, new TypeToken<HashMap<String, String>>() {}.getType());
                Map<String, Object> map = new HashMap<>();
                map.put("method", "init_http_config");
                map.put("userId", params.get("userId"));
                map.put("authToken", params.get("authToken"));
                map.put("clientId", "YOUR_CLIENT_ID");
                map.put("timeId", params.get("timeId"));
                map.put("language", "zh");
                map.put("countryCode", params.get("countryCode"));
                map.put("appVersion", "1.0.0");
                map.put("appName", "demoapp");
                map.put("osType", "android");
                map.put("osVersion", "13");
                map.put("phoneModel", "OPPO");
                String domain = params.get("domain");
                if (domain != null && !domain.isEmpty()) {
                    if (!domain.startsWith("https://") && !domain.startsWith("http://")) {
                        domain = "https://" + domain;
                    }
                } else {
                    domain = "";
                }
                map.put("domain", domain);
                map.put("presetKey", params.get("presetKey"));
                BaseApplication.channel.invokeMethod("init", map);
                // Same delayed 99990023 as in 99990022, here after 500 ms.
                postDelayed(() -> sendEmptyMessage(99990023), 500);
            } else if (msg.what == 99990028) {
                tag = "RIVER_WHAT_GET_DEVICE_ALL_INFO";
                Map<String, Object> map = new HashMap<>();
                map.put("method", "get_device_all_info");
                // isMqtt is forwarded as the raw string, not converted to a boolean.
                map.put("isMqtt", dataString);
                BaseApplication.channel.invokeMethod("device_control", map);
            }
        }
        // Every message reaches this point after dispatch. Log mode 4 silences both sinks, and
        // since masking happens after dispatch, the branches above worked with the real data.
        if (AppConstants.logMode == 4)
            return;
        // The Wi-Fi credentials (2008, 99990013) and the auth token (99990025) stay out of the logs.
        if (msg.what == 2008 || msg.what == 99990013 || msg.what == 99990025)
            dataString = "***";
        // Both sinks get the same fields. tag prints as "null" when the activity was finishing or
        // the code matched no branch.
        AppLog.appendLog(activity, logTag + " " + tag + " " + msg.what + " " + resultString + " " + dataString);
        Logger.log(logTag, tag + " == " + msg.what + " == " + resultString + " == " + dataString);
    }
}
