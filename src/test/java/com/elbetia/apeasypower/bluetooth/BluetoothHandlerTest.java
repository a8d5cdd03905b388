/*
 * Opens RiverConnectActivity and runs each River call of its "androidConnect" page bridge. It
 * checks the Flutter channel invocations recorded on BaseApplication.channel, and for some rows
 * also the last JavaScript answer. Rows run in order against one activity, so state left by one
 * row, such as the last connected device JSON, feeds later rows. Afterwards it checks that Wi-Fi
 * passwords and auth tokens reach neither the app log file nor Logcat. Last, it checks that the
 * dashboard opens as a fresh task.
 */
package com.elbetia.apeasypower.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverMainActivity;
import com.elbetia.apeasypower.java2js.BleConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHandlerTest {

    @Test
    public void eachRiverCallOfThePageReachesTheChannel() throws Exception {
        // All scan, connect, location and Wi-Fi permissions are granted so that no bridge call
        // stops at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter is needed before getRemoteDevice and the scan calls.
        shadowOf(adapter).setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiverConnectActivity.class)
                .putExtra("device", adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF")).putExtra("name", "R1");
        RiverConnectActivity activity = Robolectric.buildActivity(RiverConnectActivity.class, intent).setup().get();
        // The bridge is looked up by its literal name, so a rename breaks this lookup rather than
        // passing silently.
        BleConnect page = (BleConnect) shadowOf(activity.binding.webView).getJavascriptInterface("androidConnect");
        Object[][] rows = {
                {(Runnable) page::scanRiverDevice, "ble {method=ble_start_scan, uuids=" + constants.BluetoothConstants.scanUuids + "}"},
                {(Runnable) page::scanRiverDeviceStop, "ble {method=ble_stop_scan}", "javascript:scanRiverDeviceStopResult()"},
                {(Runnable) () -> page.connectRiverDevice("{\"id\":\"d1\"}"), "ble {deviceJson={\"id\":\"d1\"}, method=ble_connect}"},
                {(Runnable) page::reconnectRiver, "ble {deviceJson={\"id\":\"d1\"}, method=ble_connect}"},
                {(Runnable) page::disconnectRiverDevice, "ble {method=ble_disconnect}", "javascript:disconnectRiverDeviceResult()"},
                {(Runnable) page::getConnectInfoRiver, "ble {method=ble_is_connected}"},
                {(Runnable) () -> page.bindDevice("{\"method\":\"ble_bind_device\",\"sn\":\"S1\"}"), "ble {method=ble_bind_device, sn=S1}"},
                {(Runnable) page::wifiScanRiverDevice, "config_network {currentRegion=us, method=config_network_wifi_list}"},
                {(Runnable) () -> page.wifiConfigRiverDevice("{\"method\":\"config_network_bind_wifi\",\"ssid\":\"home\"}"),
                        "config_network {method=config_network_bind_wifi, ssid=home}"},
                {(Runnable) page::connectMqttRiver, "mqtt_service {method=mqtt_connect}"},
                {(Runnable) () -> page.listenMqttRiver("{\"deviceSn\":\"S1\",\"productCode\":\"P1\"}"),
                        "mqtt_service {deviceSn=S1, method=mqtt_listen_device, productCode=P1}"},
                {(Runnable) page::disconnectMqttRiver, "mqtt_service {method=mqtt_disconnect}"},
                {(Runnable) page::startOtaRiver, "device_control {method=start_ota}"},
                {(Runnable) () -> page.checkOta("{\"sn\":\"S1\",\"mac\":\"M1\",\"version\":\"1.2\"}"),
                        "http_call {mac=M1, method=ota_check, sn=S1, version=1.2}"},
                {(Runnable) () -> page.configSnAndProductCodeRiver("{\"deviceSn\":\"S1\",\"productCode\":\"P1\"}"),
                        "device_control {deviceSn=S1, method=configure_device_controller, productCode=P1}; device_control {method=set_device_update_energy}"},
                {(Runnable) () -> page.getDeviceAllInfoRiver("true"), "device_control {isMqtt=true, method=get_device_all_info}"},
                {(Runnable) () -> page.initAgain("{\"userId\":\"1001\",\"authToken\":\"t\",\"timeId\":\"8\",\"countryCode\":\"US\",\"domain\":\"cloud.example.com\",\"presetKey\":\"k\"}"),
                        "init {appName=demoapp, appVersion=1.0.0, authToken=t, clientId=YOUR_CLIENT_ID, countryCode=US, domain=https://cloud.example.com,"
                                + " language=zh, method=init_http_config, osType=android, osVersion=13, phoneModel=OPPO, presetKey=k, timeId=8, userId=1001};"
                                + " device_control {method=set_device_update_energy}"},
        };
        for (Object[] row : rows) {
            // The count before the call limits the comparison to the invocations this row made.
            int before = BaseApplication.channel.getInvocations().size();
            ((Runnable) row[0]).run();
            // One second lets delayed posts, such as the second call of a two-call row, reach the
            // channel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> calls = new ArrayList<>();
            for (MethodCall call : BaseApplication.channel.getInvocations().subList(before, BaseApplication.channel.getInvocations().size())) {
                // A TreeMap sorts the arguments by key, so {sn, method} prints as {method=...,
                // sn=S1} whatever order the map had. The cast assumes every call passes a Map.
                calls.add(call.method + " " + new TreeMap<>((Map<?, ?>) call.arguments));
            }
            assertEquals(row[1], String.join("; ", calls));
            if (row.length > 2) {
                assertEquals(row[2], shadowOf(activity.binding.webView).getLastEvaluatedJavascript());
            }
        }
        // Wi-Fi passwords and the auth token reach the device and Flutter, not the logs.
        page.setWifi("{\"ssid\":\"home\",\"password\":\"pw-9f3a\"}");
        page.wifiConfigRiverDevice("{\"method\":\"config_network_bind_wifi\",\"ssid\":\"home\",\"password\":\"pw-9f3a\"}");
        // An empty domain still has to go through without logging the token.
        page.initAgain("{\"userId\":\"1001\",\"authToken\":\"tok-7c1e\",\"domain\":\"\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The app's own log file and the Logcat entries captured by ShadowLog are joined, so a
        // secret in either one fails the check.
        StringBuilder logged = new StringBuilder(new String(Files.readAllBytes(helper.AppLog.logFile(activity).toPath()), StandardCharsets.UTF_8));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.msg).append('\n');
        }
        // Shows that these messages were logged at all, so the absence check below cannot pass
        // just because nothing was written.
        assertTrue(logged.toString().contains("WHAT_SET_WIFI") && logged.toString().contains("RIVER_WHAT_INIT"));
        // The whole log is the failure message, so the line that leaked is visible.
        assertFalse(logged.toString(), logged.toString().contains("pw-9f3a") || logged.toString().contains("tok-7c1e"));
        page.gotoDashboardRiver();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RiverMainActivity.class.getName(), started.getComponent().getClassName());
        // Exactly these two flags, so the dashboard replaces the task instead of stacking on the
        // connect screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
