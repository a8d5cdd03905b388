package com.elbetia.apeasypower.java2js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiMainActivity;
import com.elbetia.apeasypower.activity.direct.MainActivity;
import com.elbetia.apeasypower.activity.net.DeviceSettingActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiDeviceSettingActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import testsupport.BluFiDevice;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BleConnectTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:10";
    private final BluFiDevice blufi = new BluFiDevice(ADDRESS, "EP_0012AB34CD");
    private ShadowWebView web;

    @Before
    public void grantAndEndAnyLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothClientManager.disconnect(true);
    }

    /** The device's connect screen; returns its "androidConnect". */
    private BleConnect connectScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleConnectActivity.class)
                .putExtra("device", blufi.device).putExtra("name", "EP_0012AB34CD");
        BleConnectActivity activity = Robolectric.buildActivity(BleConnectActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.binding.webView);
        return (BleConnect) web.getJavascriptInterface(BleConnect.NAME);
    }

    /** The connect screen with the link up. */
    private BleConnect connected() {
        BleConnect connect = connectScreen();
        connect.connectDevice();
        idle();
        blufi.accept();
        idle();
        return connect;
    }

    private String js() {
        return web.getLastEvaluatedJavascript();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next main-looper task (the next result message) and returns the page call it made. */
    private String nextJs() {
        shadowOf(Looper.getMainLooper()).runOneTask();
        return js();
    }

    @Test
    public void connectDeviceConnectsAndAnswersResultAndConnectionState() {
        BleConnect connect = connectScreen();
        connect.connectDevice();
        idle();
        blufi.accept();
        assertEquals("javascript:connectBluetoothResult('" + ADDRESS + "','true')", nextJs());
        assertEquals("javascript:onConnectionStateChange('true')", nextJs());
        connect.getConnectState();
        idle();
        assertEquals("javascript:getConnectStateResult(true)", js());
    }

    @Test
    public void connectDeviceByAddressConnectsTheScannedDeviceOrAnswersFalse() {
        Activity activity = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        web = shadowOf((WebView) ((DeviceSettingActivity) activity).viewBinding.b);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(blufi.device, null, -40, 0));
        ((IBleList) web.getJavascriptInterface(IBleList.NAME)).scan(1000);
        BleConnect connect = (BleConnect) web.getJavascriptInterface(BleConnect.NAME);
        connect.connectDeviceByAddress("AA:BB:CC:DD:EE:99");
        idle();
        assertEquals("javascript:connectBluetoothResult('AA:BB:CC:DD:EE:99','false')", js());
        connect.connectDeviceByAddress(ADDRESS);
        idle();
        blufi.accept();
        assertEquals("javascript:connectBluetoothResult('" + ADDRESS + "','true')", nextJs());
    }

    @Test
    public void connectDeviceByAddressEzhiConnectsTheDeviceTheEzhiScanFound() {
        EzHiDeviceSettingActivity activity = Robolectric.buildActivity(EzHiDeviceSettingActivity.class).setup().get();
        web = shadowOf((WebView) activity.binding.b);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(blufi.device, null, -40, 0));
        ((IBleList) web.getJavascriptInterface(IBleList.NAME)).scan(1000);
        ((BleConnect) web.getJavascriptInterface(BleConnect.NAME)).connectDeviceByAddressEZHI(ADDRESS);
        idle();
        blufi.accept();
        assertEquals("javascript:connectBluetoothResult('" + ADDRESS + "','true')", nextJs());
    }

    @Test
    public void postCustomDataAndBytesWriteToTheDeviceAndAnswer() throws Exception {
        BleConnect connect = connected();
        connect.postCustomData("hello");
        TestServer.waitUntil(() -> "javascript:postCustomDataResult('true','hello')".equals(js()));
        assertEquals("hello", new String(blufi.customData, StandardCharsets.UTF_8));
        connect.postCustomBytes(new byte[]{1, 2});
        TestServer.waitUntil(() -> "javascript:postCustomDataResult('true','\u0001\u0002')".equals(js()));
        assertArrayEquals(new byte[]{1, 2}, blufi.customData);
    }

    @Test
    public void dataTheDeviceSendsReachesThePage() {
        connected();
        blufi.sendFrame(19, 'i', 't', '\'', 's');
        idle();
        assertEquals("javascript:receiveCustomDataResult('true','it\\'s')", js());
    }

    @Test
    public void disconnectDeviceAndCloseEndTheLink() {
        BleConnect connect = connected();
        connect.disconnectDevice();
        idle();
        assertEquals("javascript:onConnectionStateChange('false')", js());
        assertTrue(shadowOf(blufi.gatt()).isClosed());
        connect.connectDevice();
        idle();
        blufi.accept();
        idle();
        connect.close();
        idle();
        assertEquals("javascript:onConnectionStateChange('false')", js());
        assertTrue(shadowOf(blufi.gatt()).isClosed());
    }

    @Test
    public void bluFiRequestsGoToTheDeviceAndAnswerTheirCallbacks() throws Exception {
        BleConnect connect = connected();
        connect.setWifi("{\"ssid\":\"home\",\"password\":\"pw123456\"}");
        TestServer.waitUntil(() -> "javascript:setWifiResult('true','')".equals(js()));
        assertEquals("home pw123456", blufi.ssid + " " + blufi.password);
        connect.requestDeviceStatus();
        TestServer.waitUntil(() -> js().startsWith("javascript:requestDeviceStatusResult("));
        assertTrue(js(), js().startsWith("javascript:requestDeviceStatusResult('true','{\"opMode\":1,\"staConnectionStatus\":0,")
                && js().contains("\"staSsid\":\"home\""));
        blufi.accessPoints.put("home", -60);
        blufi.accessPoints.put("work", -71);
        connect.searchWifi();
        TestServer.waitUntil(() -> js().startsWith("javascript:searchWifiResult("));
        assertEquals("javascript:searchWifiResult('true','[{\"ssid\":\"home\",\"rssi\":-60},{\"ssid\":\"work\",\"rssi\":-71}]')", js());
        connect.secret();
        TestServer.waitUntil(() -> js().startsWith("javascript:secretResult("));
        assertEquals("javascript:secretResult('true','')", js());
    }

    @Test
    public void gotoDashboardsOpenThemAsANewTask() {
        BleConnect connect = connectScreen();
        Activity activity = (Activity) BluetoothClientManager.context;
        connect.gotoDashboard();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        connect.gotoEZHIDashboard();
        idle();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EzHiMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
