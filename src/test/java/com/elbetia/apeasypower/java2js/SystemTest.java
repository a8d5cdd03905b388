/*
 * Exercises the "androidSystem" bridge of a DataAlarmActivity page against Robolectric shadows and
 * a fresh CloudApiServer from TestServer. Calls that answer synchronously are checked by reading
 * the shadow WebView's last evaluated javascript: URL at once. Network calls answer later, so
 * pageCallAfter polls until the requestResult callback appears; the test then inspects both that
 * callback and the request the server recorded. Navigation calls are checked through the shadow
 * activity's next started intent.
 */
package com.elbetia.apeasypower.java2js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.apeasypower.activity.net.DataAlarmActivity;
import com.elbetia.apeasypower.activity.net.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;

import app.common.PrefsHelper;
import server.CloudApiServer;
import testsupport.TestServer;

/** The "androidSystem" bridge, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    /**
     * Package id that the store link is expected to carry.
     */
    private static final String PKG = "com.elbetia.common.apeasypower";
    private CloudApiServer server;
    private DataAlarmActivity activity;
    private ShadowWebView page;
    private System system;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(DataAlarmActivity.class).setup().get();
        page = shadowOf((android.webkit.WebView) activity.binding.b);
        system = (System) page.getJavascriptInterface("androidSystem");
    }

    @Before
    public void freshServer() throws Exception {
        server = TestServer.fresh();
    }

    /**
     * Runs one bridge call and blocks until its asynchronous answer is the last evaluated script.
     * String.valueOf turns a null (nothing evaluated yet) into "null", so the wait does not throw
     * before the first script.
     */
    private String pageCallAfter(Runnable call) throws InterruptedException {
        call.run();
        TestServer.waitUntil(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("javascript:requestResult("));
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void fontScaleReportsALargeFont() {
        RuntimeEnvironment.setFontScale(1.3f);
        // The font scale must be set before the activity is built, so the page is opened a second
        // time after changing it.
        openPage();
        system.getFontScale();
        // A scale of 1.3 is expected to be reported as the flag 1, not as the raw scale.
        assertEquals("javascript:getFontScaleResult(1)", page.getLastEvaluatedJavascript());
    }

    @Test
    public void statusBarHeightIsGivenInDp() {
        system.getStatusBarHeight();
        // 24 is the status bar height expressed in dp rather than in pixels.
        assertEquals("javascript:setStatusBarHeight(24)", page.getLastEvaluatedJavascript());
    }

    @Test
    public void versionIsThePackageVersionName() {
        system.getVersion();
        assertEquals("javascript:getVersionResult('1.0')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void wifiInfoGivesTheConnectedSsidWithoutQuotes() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        // The shadow WiFi manager hands this connection info to the bridge; the expected SSID
        // carries no surrounding quotes.
        shadowOf(wifi).setConnectionInfo(info);
        system.getWifiInfo();
        assertEquals("javascript:getWifiInfoResult('success','HomeNet')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void phoneWifiListComesFromTheScanResults() throws Exception {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "", -40, 2412)));
        system.getPhoneWifiList();
        // Scan results arrive through a broadcast, so the answer is awaited rather than read at
        // once.
        TestServer.waitUntil(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("javascript:getPhoneWifiListResult('success'"));
        // The list is JSON inside the callback; only the ssid and rssi fields of the single result
        // are checked.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"ssid\":\"Cafe\",") && page.getLastEvaluatedJavascript().contains("\"rssi\":-40"));
    }

    @Test
    public void wifiScanReceiverIsDroppedOnceAnsweredOrWhenTheScanFails() throws Exception {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Cafe", "00:11", "", -40, 2412)));
        system.getPhoneWifiList();
        // After a successful scan the bridge unregisters its receiver, so the count falls to zero
        // once the answer has been given.
        TestServer.waitUntil(() -> scanReceivers() == 0);
        shadowOf(wifi).setStartScanSucceeds(false);
        system.getPhoneWifiList();
        // With startScan failing, the failed answer with an empty list is given synchronously, and
        // no receiver may be left behind.
        assertEquals("javascript:getPhoneWifiListResult('failed','')", page.getLastEvaluatedJavascript());
        assertEquals(0, scanReceivers());
    }

    /**
     * Counts the application's registered receivers that are System.WifiScanReceiver instances,
     * ignoring every other receiver.
     */
    private static long scanReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof System.WifiScanReceiver).count();
    }

    @Test
    public void goHomeAndGoToLoginClearTheTask() {
        system.goHomeActivity();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Flags are compared exactly, so any additional flag on the home intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        system.goToLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appStoreOpensThePlayStorePage() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PKG)).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers a store activity that resolves the market intent, so the shadow package
        // manager has a handler for it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        system.goToAppStore();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + PKG, started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void requestRelaysThePageRequestAndAnswersWithTheBody() throws Exception {
        String call = pageCallAfter(() -> system.request("post", "/api/app/messages", "{\"userId\":\"1001\"}"));
        // The callback has the form requestResult(path, status, HTTP code, body, method), with the
        // method echoed as the page gave it.
        assertTrue(call, call.startsWith("javascript:requestResult('/api/app/messages','success','200','{\"code\":0,"));
        assertTrue(call, call.contains("Planned service on Sunday") && call.endsWith("}}','post')"));
        CloudApiServer.Request received = server.requests().get(server.requests().size() - 1);
        // The server records the method upper-cased, and the path and body unchanged.
        assertEquals("POST /api/app/messages {\"userId\":\"1001\"}", received.method + " " + received.path + " " + received.body);
    }

    @Test
    public void inDemoModePageRequestsGoToTheDemoServer() throws Exception {
        // Setting demoFlag to "1" in preferences switches the request target; the answer must
        // still be a success.
        PrefsHelper.putPreference(activity, "demoFlag", "1");
        String call = pageCallAfter(() -> system.request("post", "/api/app/messages", "{}"));
        assertTrue(call, call.startsWith("javascript:requestResult('/api/app/messages','success','200','{\"code\":0,"));
    }

    @Test
    public void requestAnswersFailedWhenTheServerIsDown() throws Exception {
        // While the server is down the status is 'failed', and the code and body are empty
        // strings.
        TestServer.whileDown(() -> assertEquals("javascript:requestResult('/api/app/messages','failed','','','get')",
                pageCallAfter(() -> system.request("get", "/api/app/messages", "{}"))));
    }

    @Test
    public void loginPostsTheCredentialsWithAppIdAndSecret() throws Exception {
        String call = pageCallAfter(() -> system.login("{\"username\":\"demo@example.com\",\"password\":\"secret1\"}"));
        assertTrue(call, call.startsWith("javascript:requestResult('/api/auth/login','success','200','{\"code\":0,") && call.contains("access_token"));
        String body = server.requests().get(0).body;
        // The page sends only username and password; the bridge adds app_id and app_secret from
        // AppConstants.
        assertTrue(body, body.contains("\"username\":\"demo@example.com\"") && body.contains("\"app_id\":\"" + config.AppConstants.APP_ID + "\"")
                && body.contains("\"app_secret\":\"" + config.AppConstants.APP_SECRET + "\""));
    }

    @Test
    public void postFileUploadsTheBase64PictureAsMultipartWithTheBearerToken() throws Exception {
        PrefsHelper.putPreference(activity, "token", "tok-1");
        // Four bytes, Base64-encoded the way the page sends a picture.
        String picture = Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}, Base64.DEFAULT);
        String call = pageCallAfter(() -> system.postFile("/api/user/picture", "avatar", "1001", picture));
        // The callback ends with the type argument instead of an HTTP method.
        assertTrue(call, call.startsWith("javascript:requestResult('/api/user/picture','success','200','{\"code\":0,") && call.endsWith("'avatar')"));
        CloudApiServer.Request received = server.requests().get(0);
        // The stored token is sent as a Bearer authorization header.
        assertEquals("Bearer tok-1", received.authorization);
        // The multipart body holds a type field with the second argument, and a picture part whose
        // filename is the third argument plus ".jpeg".
        assertTrue(received.body, received.body.contains("name=\"type\"") && received.body.contains("avatar")
                && received.body.contains("name=\"picture\"; filename=\"1001.jpeg\""));
    }
}
