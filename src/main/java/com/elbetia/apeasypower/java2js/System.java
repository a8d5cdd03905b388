/*
 * Connects a page in a WebView to native features. The page calls the JavascriptInterface methods
 * under the name in NAME, and each method answers by running a fixed JavaScript callback such as
 * getVersionResult or requestResult. Interface calls arrive off the UI thread, so every answer is
 * posted with runOnUiThread, either as a lambda or as one of the shared Runnable classes. Those
 * classes reach the private notify methods through the static entry points. HTTP work goes through
 * RequestHelper and is answered later, tagged with the url and the page's request id.
 */
package com.elbetia.apeasypower.java2js;

import app.bridge.Logger;
import app.common.AppHelper;
import app.common.PrefsHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.apeasypower.http.PostFileCallback;
import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.Wifi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;


import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import json.JsonUtils;

import config.AppConstants;

import static com.elbetia.apeasypower.http.RequestHelper.isAppServer;

public class System {
    /**
     * 与js交互时用到的方法名
     */
    public static final String NAME = "androidSystem";
    /**
     * Every answer is sent through this view. It is public so the Runnable classes in this package
     * can check it and call it directly.
     */
    public final WebView webView;
    private final Activity activity;
    /**
     * Reread from preferences on every request call, so a changed flag takes effect on the next
     * request.
     */
    private String demoFlag;

    public System(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // 供共享的 Runnable 类回调使用的静态入口
    public static void notifyWifiListFailed(System system) {
        system.notifyWifiListFailed();
    }

    public static void notifyFontScale(System system, int isBig) {
        system.notifyFontScale(isBig);
    }

    public static void notifyStatusBarHeight(System system, int height) {
        system.notifyStatusBarHeight(height);
    }

    public static void notifyWifiInfo(System system, String statusCode, Wifi wifi) {
        system.notifyWifiInfo(statusCode, wifi);
    }

    public static void notifyVersion(System system, String version) {
        system.notifyVersion(version);
    }

    @JavascriptInterface
    public void getFontScale() {
        Resources res = activity.getResources();
        // Stays false when resources are missing or fontScale is at most 1.0. The page gets 0 for
        // a scale of exactly 1.0 and 1 for a scale such as 1.15.
        boolean flag = false;
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            if (configuration.fontScale > 1.0f) {
                flag = true;
            }
        }
        final boolean finalFlag = flag;
        activity.runOnUiThread(() -> this.notifyFontScale(finalFlag ? 1 : 0));
    }

    private void notifyFontScale(int isBig) {
        if (webView != null && webView.getContext() != null) {
            webView.evaluateJavascript("javascript:getFontScaleResult(" + isBig + ")", null);
        }
    }

    @JavascriptInterface
    public void getStatusBarHeight() {
        Resources res = activity.getResources();
        // Looks up the platform status_bar_height dimension by name and reads it in whole pixels.
        // notifyStatusBarHeight then converts the value to density-independent units.
        int statusBarHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        activity.runOnUiThread(() -> this.notifyStatusBarHeight(statusBarHeight));
    }

    private void notifyStatusBarHeight(float height) {
        if (webView != null && webView.getContext() != null) {
            final float density = activity.getResources().getDisplayMetrics().density;
            // Divides pixels by density and adds 0.5 before truncating, which rounds to the
            // nearest unit. For example, 63 px at density 2.625 gives 24.0 + 0.5, sent as 24, and
            // 75 px at 2.75 gives 27.27 + 0.5, sent as 27.
            webView.evaluateJavascript("javascript:setStatusBarHeight(" + ((int) (height / density + 0.5f)) + ")", null);
        }
    }

    @JavascriptInterface
    public void getVersion() {
        String version;
        try {
            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure still answers, sending an empty version, so the page is never
            // left without its callback.
            version = "";
        }
        final String finalVersion = version;
        activity.runOnUiThread(() -> this.notifyVersion(finalVersion));
    }

    private void notifyVersion(String version) {
        if (webView != null && webView.getContext() != null) {
            // Escaping stops a quote inside versionName from ending the single-quoted argument.
            webView.evaluateJavascript("javascript:getVersionResult('" + AppHelper.escapeQuotes(version) + "')", null);
        }
    }

    @JavascriptInterface
    public void goToAppStore() {
        try {
            // Compares the running package name with a fixed one to choose between a direct
            // download link and a store listing.
            boolean isHuaWei = activity.getPackageName().equals("com.elbetia.easypower");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (isHuaWei) {
                intent.setData(Uri.parse("https://files.example:8083/downloads/app.apk"));
            } else {
                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                // Tying the intent to the store app's package makes resolveActivity return null
                // when that app is missing, and that null triggers the web fallback.
                intent.setPackage("com.android.vending");

                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    // The web page opens only if some app can handle it. Otherwise the method
                    // returns without doing anything.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent); //网页商店
                    }
                    return;
                }
            }
            activity.startActivity(intent);//应用商店
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void postFile(String url, final String type, String userId, String base64Data) {
        // Keeps the url exactly as the page sent it, before any prefix, so results are reported
        // under the same string.
        final String finalUrl = url;
        if (!url.startsWith("https://")) {
            url = AppConstants.BASE_URL + url;
        }

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(int code, final String content) {
                Logger.w("System", "postFile onResponse == FILE == " + finalUrl + " ==  == " + content);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The upload's type value fills the last requestResult argument, the slot
                    // where request puts its request id. Answers are dropped once the activity is
                    // finishing or destroyed.
                    activity.runOnUiThread(new RequestSuccessTask(System.this, finalUrl, code, content, type, 1));
                }
            }

            @Override
            public void onException(final Exception e) {
                Logger.w("System", "postFile onFailure == FILE == " + finalUrl + " ==  == " + e.getMessage());
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // Reports failure through RequestFailureTask mode 0, with the original url
                    // first and type last.
                    activity.runOnUiThread(new RequestFailureTask(System.this, finalUrl, type, 0));
                }
            }
        };

        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        // The Base64 payload is decoded into the picture part, named userId plus .jpeg, for
        // example 42.jpeg. Invalid Base64 makes Base64.decode throw here, before any request is
        // sent.
        MultipartBody postBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("userId", userId)
                // 文件的key为"picture"
                .addFormDataPart("picture", userId + ".jpeg",
                        RequestBody.create(Base64.decode(base64Data, Base64.DEFAULT),
                                MediaType.parse("image/*")))
                .build();

        HttpUrl targetUrl = urlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(targetUrl)
                .post(postBodyBuilder);
        // The stored token is attached as a bearer header only when isAppServer accepts the
        // target, so other hosts never receive it.
        if (isAppServer(targetUrl)) {
            requestBuilder.addHeader("Authorization", "Bearer " + PrefsHelper.getPreference(activity, "token"));
        }
        Request request = requestBuilder.build();
        // The call runs asynchronously. Its response goes to a PostFileCallback built with
        // resultCallback and the prefixed url.
        RequestHelper.shortTimeoutClient.newCall(request).enqueue(new PostFileCallback(activity, resultCallback, url));
    }

    @JavascriptInterface
    public void request(final String requestId, String url, final String paramsJson) {
        demoFlag = PrefsHelper.getPreference(activity, "demoFlag");
        final String finalUrl = url;
        if (!url.startsWith("https://")) {
            // Relative urls go to DEMO_URL when demoFlag is "1", except applicationVersionList
            // calls, which keep BASE_URL. For example, in demo mode "user/info" is sent to
            // DEMO_URL + "user/info", and the callback still reports "user/info".
            if (demoFlag.equals("1") && !url.contains("applicationVersionList")) {
                url = AppConstants.DEMO_URL + url;
            } else {
                url = AppConstants.BASE_URL + url;
            }
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // paramsJson must be a JSON object whose values Gson can read as strings, and it becomes
        // the request parameters.
        Map<String, String> map = new Gson().fromJson(paramsJson, type);
        RequestHelper.request(activity, new ResultCallback() {
            @Override
            public void onError(int code, final String content) {
                Logger.w("System", "request onResponse == " + requestId + " == " + finalUrl);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // onError receives the response code and content, and they are sent to the
                    // page with status 'success' plus that code. The original url and requestId
                    // identify the call.
                    activity.runOnUiThread(new RequestSuccessTask(System.this, finalUrl, code, content, requestId, 0));
                }
            }

            @Override
            public void onException(final Exception e) {
                Logger.w("System", "request onFailure == " + requestId + " == " + finalUrl + " == " + e.getMessage());
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The url goes into RequestFailureTask's requestId field and the request id
                    // into detail. This produces requestResult(url,'failed','','',requestId), the
                    // same argument order as a success.
                    activity.runOnUiThread(new RequestFailureTask(System.this, finalUrl, requestId, 0));
                }
            }
        }, requestId, url, map);
    }

    private void notifyWifiListFailed() {
        if (webView != null && webView.getContext() != null) {
            webView.evaluateJavascript("javascript:getPhoneWifiListResult('failed','')", null);
        }
    }

    @JavascriptInterface
    public void getPhoneWifiList() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);//获取wifi管理
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The receiver is registered before startScan, so a result that arrives quickly is not
        // missed. It reads the outer activity and webView directly.
        BroadcastReceiver receiver = new WifiScanReceiver(this) {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Objects.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    // Unregistering on the first scan broadcast gives each getPhoneWifiList call
                    // exactly one answer and stops receivers from piling up across calls.
                    activity.unregisterReceiver(this);
                    //扫描到的wifi列表
                    List<ScanResult> scanResults = new ArrayList<>();
                    try {
                        // If getScanResults throws SecurityException, the list stays empty and the
                        // page still gets 'success' with an empty JSON array.
                        scanResults = wifiManager.getScanResults();
                    } catch (SecurityException securityException) {
                        //权限异常
                    }
                    final List<ScanResult> finalScanResults = scanResults;
                    final List<Wifi> wifiList = new ArrayList<>();
                    // Only the signal level and the SSID of each result are kept.
                    for (ScanResult scanResult : finalScanResults) {
                        Wifi wifi = new Wifi();
                        wifi.setRssi(scanResult.level);
                        wifi.setSsid(scanResult.SSID);
                        wifiList.add(wifi);
                    }
                    activity.runOnUiThread(() -> {
                        if (webView != null && webView.getContext() != null) {
                            String json2Html = new Gson().toJson(wifiList);
                            // The JSON is escaped so that its quotes cannot close the
                            // single-quoted JavaScript argument.
                            webView.evaluateJavascript("javascript:getPhoneWifiListResult('success','" + AppHelper.escapeQuotes(json2Html) + "')", null);
                        }
                    });
                }
            }
        };
        // API 33 and later accept the export flag. RECEIVER_NOT_EXPORTED stops other apps from
        // sending this action to the receiver, while the system broadcast still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }


        boolean success = wifiManager.startScan();//开始扫描
        // When startScan returns false, no broadcast will follow. The receiver is therefore
        // removed at once and the page is told 'failed'.
        if (!success) {
            activity.unregisterReceiver(receiver);
            activity.runOnUiThread(this::notifyWifiListFailed);//开始扫描失败
        }
    }

    private void notifyWifiInfo(final String statusCode, final Wifi wifi) {
        if (webView != null && webView.getContext() != null) {
            // statusCode is always the literal 'success' or 'failed', so only the SSID needs
            // escaping.
            webView.evaluateJavascript("javascript:getWifiInfoResult('" + statusCode + "','" + AppHelper.escapeQuotes(wifi.getSsid()) + "')", null);
        }
    }

    @JavascriptInterface
    public void getWifiInfo() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);//获取wifi管理
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获取当前连接的wifi信息
        final Wifi wifi = new Wifi();
        String statusCode;
        // If Wi-Fi is switched off or there is no connection info, the page gets 'failed' together
        // with a Wifi that has no SSID set.
        if (!wifiManager.isWifiEnabled() || wifiInfo == null) {
            statusCode = "failed";
        } else {
            statusCode = "success";
            String ssid = wifiInfo.getSSID();//获取ssid
            //去除ssid两端的引号
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                // getSSID wraps a UTF-8 name in double quotes, so "Home" with its quotes becomes
                // Home. This length check keeps a lone quote character, which both starts and ends
                // with a quote, from being cut to an invalid range.
                if (ssid.length() >= 2) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
            wifi.setSsid(ssid);
        }
        activity.runOnUiThread(() -> notifyWifiInfo(statusCode, wifi));
    }

    @JavascriptInterface
    public void goHomeActivity() {
        Intent intent = new Intent(activity, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current task. HomeActivity becomes the only
        // activity, and back does not return to this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Uses the same flags as goHomeActivity, so LoginActivity is left as the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void login(String paramsJson) {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> params = new Gson().fromJson(paramsJson, type);
        // The app_id and app_secret entries from AppConstants are added to the page's fields and
        // overwrite any values the page sent under those keys.
        params.put("app_id", AppConstants.APP_ID);
        params.put("app_secret", AppConstants.APP_SECRET);
        String json = JsonUtils.toJson(params);
        String login = "post";
        String url = AppConstants.LOGIN_URL;
        // Reuses request with the fixed id "post", so the page receives the login result through
        // requestResult with "post" as its last argument.
        request(login, url, json);
    }

    /**
     * The receiver getPhoneWifiList registers for the scan results; owner is the bridge it answers
     * through.
     */
    public abstract static class WifiScanReceiver extends BroadcastReceiver {
        public final System owner;

        protected WifiScanReceiver(System owner) {
            this.owner = owner;
        }
    }
}
