/*
 * Drives BluetoothClientManager through the BleConnect bridge of a BleConnectActivity whose link
 * goes to a simulated BluFiDevice, and checks the JavaScript each scenario leaves in the page.
 * screen() builds the activity and keeps the WebView shadow in web. idle() then runs the posted
 * main-looper work, so that result messages reach the page. The manager's UUIDs, client and retry
 * settings are static fields shared by every test, so the @Before step ends any link before each
 * test runs.
 */
package com.elbetia.apeasypower.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.java2js.BleConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.UUID;

import testsupport.BluFiDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientManagerTest {
    /**
     * Service UUID that River-named devices must use; it also builds a device that serves only the
     * River service.
     */
    private static final UUID RIVER_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Reassigned by every screen() call, so later assertions always read the page built most
     * recently.
     */
    private ShadowWebView web;

    @Before
    public void noLinkLeft() {
        // Ends any link an earlier test left open, so link counts and the last page call start
        // from a known point.
        BluetoothClientManager.disconnect(true);
    }

    private BleConnect screen(BluFiDevice blufi, String name) {
        // Granted before the activity is built so that connectDevice is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConnectActivity.class)
                .putExtra("device", blufi.device).putExtra("name", name);
        // setup() runs the activity through create, start and resume, so the WebView and its
        // bridges exist before they are looked up.
        BleConnectActivity activity = Robolectric.buildActivity(BleConnectActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.binding.webView);
        return (BleConnect) web.getJavascriptInterface(BleConnect.NAME);
    }

    private static void idle() {
        // Runs only the tasks that are due now; delayed retries need idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uuidsFollowTheNameGroupAndTheDeviceMustServeThem() {
        // Each row is a name and its expected group: "r" for River, "b" for BluFi. null and
        // "Other" fall back to BluFi. "XRV_1" contains RV_ without starting with it and still
        // counts as BluFi, so the group is decided by prefix.
        String[][] names = {{"EP_1", "b"}, {"ES_1", "b"}, {"EZHI_1", "b"}, {"EZ_1", "b"}, {"RIVER_1", "r"},
                {"RV_1", "r"}, {"Other", "b"}, {null, "b"}, {"XRV_1", "b"}};
        for (String[] n : names) {
            BluetoothClientManager.configureUuids(n[0]);
            // The name is the assertion message, so a failure shows which row broke; a null name
            // prints as "null".
            assertEquals(n[0], n[1].equals("r") ? RIVER_SERVICE : BluFiDevice.BLUFI_SERVICE, BluetoothClientManager.serviceUuid);
            assertEquals(n[0], n[1].equals("r") ? "0000fff2-0000-1000-8000-00805f9b34fb" : "0000ff02-0000-1000-8000-00805f9b34fb",
                    BluetoothClientManager.notifyUuid.toString());
        }
        // A River device connects with the River UUIDs; a River device named as BluFi does not serve BluFi.
        BluFiDevice river = new BluFiDevice("AA:BB:CC:DD:EE:30", "RV_1", RIVER_SERVICE,
                BluetoothClientManager.RIVER_WRITE_UUID, BluetoothClientManager.RIVER_NOTIFY_UUID);
        BleConnect connect = screen(river, "RV_1");
        connect.connectDevice();
        idle();
        river.accept();
        idle();
        assertEquals("javascript:onConnectionStateChange('true')", web.getLastEvaluatedJavascript());
        // The same River device offered under a BluFi name gets the BluFi UUIDs, which it does not
        // serve. The link is accepted, yet the page hears connectBluetoothResult false.
        connect = screen(river, "EP_1");
        connect.connectDevice();
        idle();
        river.accept();
        idle();
        assertEquals("javascript:connectBluetoothResult('AA:BB:CC:DD:EE:30','false')", web.getLastEvaluatedJavascript());
    }

    @Test
    public void droppedLinkIsRetriedOnlyWhileRetryIsOnAndEndsInRetryFailed() {
        BluFiDevice blufi = new BluFiDevice("AA:BB:CC:DD:EE:31", "EP_1");
        BleConnect connect = screen(blufi, "EP_1");
        // Retry off (the connect screen): a failed connect answers false, nothing is retried.
        connect.connectDevice();
        idle();
        // A disconnect with status 133 reports a failed first connection.
        shadowOf(blufi.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // Ten seconds is enough for any delayed retry to fire; a link count of 1 shows that none
        // was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("javascript:connectBluetoothResult('AA:BB:CC:DD:EE:31','false')", web.getLastEvaluatedJavascript());
        assertEquals(1, blufi.links());

        // Retry on: a dropped link reconnects; a retry that connects counts from zero again.
        BluetoothClientManager.retryEnabled = true;
        connect.connectDevice();
        idle();
        blufi.accept();
        idle();
        blufi.drop();
        idle();
        // The drop reaches the page before any retry runs.
        assertEquals("javascript:onConnectionStateChange('false')", web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Three links: the failed attempt with retry off, the accepted connect, and the retry
        // started two seconds after the drop.
        assertEquals(3, blufi.links());
        blufi.accept();
        idle();
        assertEquals("javascript:onConnectionStateChange('true')", web.getLastEvaluatedJavascript());

        // Every retry fails: after maxRetryCount of them the page hears retryFailed().
        blufi.drop();
        // Each pass lets the next delayed retry open a link, then fails it through that link's own
        // callback with status 133. With a maxRetryCount of 3 the count ends at 3 + 3 = 6.
        for (int i = 0; i < BluetoothClientManager.maxRetryCount; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            shadowOf(blufi.gatt()).getGattCallback().onConnectionStateChange(blufi.gatt(), 133, BluetoothProfile.STATE_DISCONNECTED);
        }
        idle();
        assertEquals(3 + BluetoothClientManager.maxRetryCount, blufi.links());
        assertEquals("javascript:retryFailed()", web.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds open no further link, so retries stop once retryFailed() has been sent.
        assertEquals(3 + BluetoothClientManager.maxRetryCount, blufi.links());
    }

    @Test
    public void requestsWithoutALinkAnswerTheirOwnCallbackWithFalse() throws Exception {
        BleConnect connect = screen(new BluFiDevice("AA:BB:CC:DD:EE:32", "EP_1"), "EP_1");
        String[] answers = {"postCustomDataResult('false','')", "requestDeviceStatusResult('false','')",
                "searchWifiResult('false','')", "setWifiResult('false','')", "secretResult('false','')",
                "getConnectStateResult(false)"};
        Runnable[] calls = {() -> connect.postCustomData("x"), connect::requestDeviceStatus, connect::searchWifi,
                () -> connect.setWifi("{\"ssid\":\"home\",\"password\":\"p\"}"), connect::secret, connect::getConnectState};
        // answers and calls are paired by index, and each request runs with no link open.
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            idle();
            assertEquals("javascript:" + answers[i], web.getLastEvaluatedJavascript());
        }
        // None of the requests creates a client as a side effect.
        assertNull(BluetoothClientManager.blufiClient);
    }

    @Test
    public void deviceErrorsReachThePage() {
        BluFiDevice blufi = new BluFiDevice("AA:BB:CC:DD:EE:33", "EP_1");
        BleConnect connect = screen(blufi, "EP_1");
        connect.connectDevice();
        idle();
        blufi.accept();
        idle();
        // The frame's second argument reaches the page as the error string '7'.
        blufi.sendFrame(18, 7);
        idle();
        assertEquals("javascript:receiveErrorResult('7')", web.getLastEvaluatedJavascript());
    }
}
