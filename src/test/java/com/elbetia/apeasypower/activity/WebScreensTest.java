/*
 * Drives every screen in SCREENS through Robolectric with a signed-in user and checks what each
 * one does with its WebView: the URL it loads, its file-access and mixed-content settings, the
 * JavaScript bridges it registers, and the JavaScript it runs in reply to lifecycle, Bluetooth,
 * permission, activity-result and back events. Each row's flag string chooses which of those
 * checks apply, so covering a new screen means adding a row, not a test. The @Before method
 * prepares the server and the stored user before each test. start builds the one intent every
 * screen receives, and page and find locate the WebView by walking the view tree.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.*;
import com.elbetia.apeasypower.activity.direct.EZHI.*;
import com.elbetia.apeasypower.activity.direct.river.*;
import com.elbetia.apeasypower.activity.net.*;
import com.elbetia.apeasypower.activity.net.EZHI.*;
import com.elbetia.apeasypower.activity.net.river.*;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Every page-hosting screen, started with its intent extras as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Asset base for every expected URL. The test compares D plus the row's path with the last
     * loaded URL, so the path must match exactly, including fragment and query.
     */
    private static final String D = "file:///android_asset/dist/";

    /** Flags: S forwards onStart/onStop, C takes the Bluetooth client back on start, B Bluetooth on/off, P permission result 301,
     *  R result 300; back: h history, x disabled. */
    private static final Object[][] SCREENS = {
            {HomeActivity.class, "page-ema-data.html#/", "", "Sh"},
            {DataAlarmActivity.class, "page-ema-data-alarm.html#/", "", "h"},
            {DeviceActivity.class, "page-ema-device.html#/pg", "", "Sh"},
            {DeviceAlarmActivity.class, "page-ema-device-alarm.html#/", "", "h"},
            {DeviceSettingActivity.class, "page-ema-device-setting.html#/pg", "androidBle androidConnect", "CBPRh"},
            {ForgotPasswordActivity.class, "page-ema-forgot-password.html#/", "", "h"},
            {MeAccountActivity.class, "page-ema-me-account.html#/", "", "h"},
            {MeDeleteAccountActivity.class, "page-ema-me-delete-account.html#/", "", "h"},
            {MeSettingActivity.class, "page-ema-me-setting.html#/", "", "h"},
            {RegisterActivity.class, "page-ema-register.html#/", "androidConnect", "Ch"},
            {StationManagementActivity.class, "page-ema-me-station-management.html#/", "", "h"},
            {DeviceAddListActivity.class, "page-ema-device-add-list.html#/", "androidBle", "BPR"},
            {DeviceAddBLeActivity.class, "page-ema-device-add-ble.html#/", "androidBle androidConnect", "BPRh"},
            {EzHiDeviceActivity.class, "page-ema-ezhi.html#/pg", "", "Sh"},
            {EzHiDeviceAlarmActivity.class, "page-ema-ezhi-alarm.html#/", "", "h"},
            {EzHiDeviceSettingActivity.class, "page-ema-ezhi-setting.html#/pg?deviceId=D1&type=null&aliasName=a+b&ip=null&phase=null&direction=null&phaseDetectionDatetime=null&factory=null&phaseStatus=null&zeroExport=null", "androidBle androidConnect ezDevice", "CBPRh"},
            {RiverDeviceActivity.class, "page-ema-river-device.html#/pg", "", "Sh"},
            {RiverDeviceAlarmActivity.class, "page-ema-river-device-alarm.html#/", "", "h"},
            {RiverDeviceSettingActivity.class, "page-ema-river-device-setting.html#/", "androidBle androidConnect", "BPRh"},
            {StartActivity.class, "page-connect-start.html#/", "androidBle", "B"},
            {ListActivity.class, "page-connect-list.html#/", "androidBle", "BPR"},
            {BleListActivity.class, "page-connect-ble.html#/", "androidBle", "BPR"},
            {BleSwitchActivity.class, "page-connect-switch.html#/", "androidBle androidConnect", "Ch"},
            {DeviceUpdateActivity.class, "page-connect-device-update.html#/", "androidBle androidConnect", "Cx"},
            {SelfCheckingActivity.class, "page-connect-selfchecking.html#/", "androidBle androidConnect", "C"},
            {SettingActivity.class, "page-connect-setting.html#/", "androidConnect", "Cx"},
            {UpgradeActivity.class, "page-connect-update.html#/", "androidBle androidConnect", "Cx"},
            {EzHiMainActivity.class, "page-connect-ezhi-dashboard.html#/", "androidBle androidConnect", "CSh"},
            {EzHiSelfCheckingActivity.class, "page-connect-ezhi-alarm.html#/", "androidBle androidConnect", "C"},
            {EzHiSettingActivity.class, "page-connect-ezhi-setting.html#/pg", "androidConnect", "Cx"},
            {EzHiUpgradeActivity.class, "page-connect-ezhi-update.html#/", "androidBle androidConnect", "Cx"},
            {RiverMainActivity.class, "page-connect-river-dashboard.html#/", "androidBle androidConnect", "CSh"},
            {RiverSelfCheckingActivity.class, "page-connect-river-alarm.html#/", "androidBle androidConnect", "C"},
            {RiverSettingActivity.class, "page-connect-river-setting.html#/", "androidConnect", "Ch"},
            {RiverUpgradeActivity.class, "page-connect-river-update.html#/", "androidBle androidConnect", "Cx"},
    };

    /**
     * Runs before each test. TestServer.fresh comes first, and then a userInfo preference holding
     * id 1001 and country US is stored, so every screen starts with a user already recorded.
     */
    @Before
    public void signedIn() throws Exception {
        testsupport.TestServer.fresh();
        app.common.PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), "userInfo",
                "{\"userInfo\":{\"id\":\"1001\",\"country\":\"US\"}}");
    }

    /**
     * Every row gets the same three extras: page pg, deviceId D1 and aliasName a b. The
     * EzHiDeviceSettingActivity row expects deviceId=D1 and aliasName=a+b in its URL, so the space
     * shows up encoded as a plus. setup() runs create, start, postCreate, resume and visible, so
     * the page has loaded and onStart has fired by the time this returns.
     */
    private static ActivityController<? extends Activity> start(Object[] row) {
        // Column 0 of every SCREENS row is an Activity subclass, so this unchecked cast holds.
        @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) row[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("page", "pg").putExtra("deviceId", "D1").putExtra("aliasName", "a b");
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Starts at the decor view, so the WebView is found whether the screen puts it in its own
     * layout or inside a fragment.
     */
    static ShadowWebView page(Activity activity) {
        return shadowOf(find(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first and pre-order: a view that is itself a WebView is returned before any children
     * are visited, and children go in index order, so when there are several WebViews the first
     * one in layout order wins.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test sits in the loop condition, so a plain leaf View runs no iterations
        // and falls through to return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One pass over all rows. Every assertion message starts with the class name, so a failure
     * names the screen it happened on.
     */
    @Test
    public void eachScreenLoadsItsPageWithItsBridgesForwardsEventsToItAndHandlesBack() {
        for (Object[] row : SCREENS) {
            // toString on a Class gives "class " plus the full name. It is used only in assertion
            // messages.
            String name = row[0].toString();
            String flags = (String) row[3];
            ActivityController<? extends Activity> controller = start(row);
            Activity activity = controller.get();
            ShadowWebView page = page(activity);
            // For HomeActivity the expected value is D followed by page-ema-data.html#/.
            assertEquals(name, D + row[1], page.getLastLoadedUrl());
            WebSettings settings = find(activity.getWindow().getDecorView()).getSettings();
            // Both file-URL access settings must be off, and mixed content must be blocked, on
            // every screen.
            assertFalse(name, settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
            assertEquals(name, WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
            // Every screen must expose android, androidSystem and androidStorage plus the row's
            // own names. When row[2] is empty the string ends in a space, and trim removes it
            // before the split.
            for (String bridge : ("android androidSystem androidStorage " + row[2]).trim().split(" ")) {
                assertNotNull(name + " " + bridge, page.getJavascriptInterface(bridge));
            }
            // S screens: setup has already run onStart, so the last script must be onStart().
            // Stopping must send onStop(). Restarting leaves the controller resumed for the checks
            // that follow.
            if (flags.contains("S")) {
                assertEquals(name, "javascript:onStart()", page.getLastEvaluatedJavascript());
                controller.pause().stop();
                assertEquals(name, "javascript:onStop()", page.getLastEvaluatedJavascript());
                controller.start().resume();
            }
            // C screens: callbackHandler is cleared and the screen is restarted, so the context
            // check shows that starting again attaches this activity. The failure sent with code
            // 9006 only reaches the page after the main looper is idled.
            if (flags.contains("C")) {
                controller.pause().stop();
                BluetoothClientManager.callbackHandler = null;
                controller.start().resume();
                assertSame(name, activity, BluetoothClientManager.context);
                BluetoothClientManager.sendFailureResult(9006);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, "javascript:setWifiResult('false','')", page.getLastEvaluatedJavascript());
            }
            // B screens: an adapter-state broadcast with STATE_OFF is handled once the looper is
            // idled, and must reach the page as status '0'.
            if (flags.contains("B")) {
                activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(name, "javascript:elbetiaSetBluetoothStatus('0')", page.getLastEvaluatedJavascript());
            }
            if (flags.contains("P")) {
                // P screens: request code 301 with a single result of 0, which is
                // PackageManager.PERMISSION_GRANTED, must produce onRequestPermissionsResult('1').
                activity.onRequestPermissionsResult(301, new String[]{"p"}, new int[]{0});
                assertEquals(name, "javascript:onRequestPermissionsResult('1')", page.getLastEvaluatedJavascript());
            }
            if (flags.contains("R")) {
                // R screens: result code 300 with resultData it's must reach the page with the
                // apostrophe escaped by a backslash, which keeps the single-quoted JavaScript
                // string intact.
                shadowOf(activity).callOnActivityResult(0, 300, new Intent().putExtra("resultData", "it's"));
                assertEquals(name, "javascript:onActivityResult('it\\'s')", page.getLastEvaluatedJavascript());
            }
            // h screens: with two history entries, back must call goBack once. x screens also get
            // a back press, and the check after this block shows that back leaves them running.
            // Screens with neither flag are not sent back here.
            if (flags.contains("h")) {
                page.pushEntryToHistory(D + "earlier.html");
                page.pushEntryToHistory(D + "later.html");
                activity.onBackPressed();
                assertEquals(name, 1, page.getGoBackInvocations());
            } else if (flags.contains("x")) {
                activity.onBackPressed();
            }
            // Holds for every row: no check, including the back press on h and x screens, may
            // finish the activity.
            assertFalse(name, activity.isFinishing());
        }
    }

    /**
     * SCREENS[11] is DeviceAddListActivity. It has neither h nor x, so the loop above never
     * presses back on it. Here back must start HomeActivity and finish the screen.
     */
    @Test
    public void backOnTheDeviceAddListOpensHome() {
        Activity activity = start(SCREENS[11]).get();
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
