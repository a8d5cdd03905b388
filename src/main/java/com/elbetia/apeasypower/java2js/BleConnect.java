/*
 * Exposes JavaScript-callable methods that turn page requests into Handler messages, so the owning
 * screen does the Bluetooth, Wi-Fi, MQTT and navigation work. Most methods only post a message.
 * Its what code selects the action, and its Bundle carries the page's string under the key "data",
 * which the receiver must read under that same key. A few methods act directly: scanRiverDevice
 * checks permissions and adapter state before posting, disconnectRiverDevice and close touch
 * BluetoothClientManager's static state, and getConnectState reads its connectionReady value.
 * Posting to the Handler moves the work off the JavaScript bridge thread onto the thread of the
 * Handler's Looper.
 */
package com.elbetia.apeasypower.java2js;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;

import java.util.ArrayList;

import utils.PermissionUtils;

public class BleConnect {
    public static final String NAME = "androidConnect";
    /**
     * Every request reaches the receiver as a Message, and the what code decides the action, so
     * these codes must stay in step with the codes the receiver handles.
     */
    private final Handler handler;
    /**
     * Taken once in the constructor and read only by scanRiverDevice, to check that Bluetooth is
     * on.
     */
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Must be an Activity, because scanRiverDevice casts it for the permission check.
     */
    private Context context;

    public BleConnect(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    @JavascriptInterface
    public void connectDevice() {
        // Posts code 2000 with no data; reconnect posts this same code.
        handler.sendEmptyMessage(2000);
    }

    @JavascriptInterface
    public void connectRiverDevice(String data) {
        // Message.obtain reuses a pooled Message, and the page's string travels in the Bundle
        // under "data".
        Message msg = Message.obtain();
        msg.what = 99990010;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * 清除 BluetoothClientManager 的两个标志，然后通知 handler 断开连接
     */
    @JavascriptInterface
    public void disconnectRiverDevice() {
        // The flags are false before the message is even queued, so whatever the handler does for
        // 99990011 already sees them cleared.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        handler.sendEmptyMessage(99990011);
    }

    @JavascriptInterface
    public void scanRiverDevice() {
        // Same permission list as IBleList.requestBlePermissions: location and Wi-Fi state always,
        // plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android 12 (S) on, where they are runtime
        // permissions.
        ArrayList permissionList = new ArrayList();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        // toArray with a zero-length String array returns a String[], so the cast holds even
        // though the list is raw.
        String[] permissions = (String[]) permissionList.toArray(new String[0]);
        // If any permission is missing the call ends silently, with nothing posted and nothing
        // reported back to the page.
        if (!PermissionUtils.hasPermissions((Activity) context, permissions)) {
            return;
        }
        // Code 99990008 goes out only when permissions are granted and the adapter is enabled;
        // with Bluetooth off the call also does nothing.
        if (bluetoothAdapter.isEnabled()) {
            handler.sendEmptyMessage(99990008);
        }
    }

    @JavascriptInterface
    public void connectDeviceByAddressEZHI(String data) {
        Message msg = Message.obtain();
        msg.what = 2003;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        bundle.putString("data", data);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getConnectState() {
        Message msg = Message.obtain();
        msg.what = 2010;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        // Concatenating with an empty string turns whatever connectionReady holds into its text
        // form. The answer goes to the Handler as a string under "data", not straight back to
        // JavaScript.
        bundle.putString("data", BluetoothClientManager.connectionReady + "");
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void reconnect() {
        // Only an alias for connectDevice; it posts the same code 2000.
        connectDevice();
    }

    @JavascriptInterface
    public void close() {
        // Unlike the other methods, this acts right away on the JavaScript bridge thread instead
        // of going through the handler.
        BluetoothClientManager.disconnect(true);
    }

    @JavascriptInterface
    public void disconnectDevice() {
        // Code 2001 differs from disconnectRiverDevice's 99990011 and leaves
        // BluetoothClientManager's flags as they are.
        handler.sendEmptyMessage(2001);
    }

    @JavascriptInterface
    public void postCustomData(String custom) {
        Message msg = Message.obtain();
        msg.what = 2005;
        Bundle bundle = new Bundle();
        bundle.putString("data", custom);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void postCustomBytes(byte[] data) {
        Message msg = Message.obtain();
        msg.what = 2009;
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void connectDeviceByAddress(String address) {
        Message msg = Message.obtain();
        msg.what = 2002;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        bundle.putString("data", address);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void wifiScanRiverDevice() {
        handler.sendEmptyMessage(99990012);
    }

    @JavascriptInterface
    public void wifiConfigRiverDevice(String custom) {
        Message msg = Message.obtain();
        msg.what = 99990013;
        Bundle bundle = new Bundle();
        bundle.putString("data", custom);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void requestDeviceStatus() {
        handler.sendEmptyMessage(2006);
    }

    @JavascriptInterface
    public void gotoDashboard() {
        // The navigation requests use the separate codes 2100, 2102 and 99990007, and none of them
        // carries data.
        handler.sendEmptyMessage(2100);
    }

    @JavascriptInterface
    public void gotoEZHIDashboard() {
        handler.sendEmptyMessage(2102);
    }

    @JavascriptInterface
    public void gotoDashboardRiver() {
        handler.sendEmptyMessage(99990007);
    }

    @JavascriptInterface
    public void setWifi(String data) {
        Message msg = Message.obtain();
        msg.what = 2008;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        bundle.putString("data", data);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void searchWifi() {
        handler.sendEmptyMessage(2007);
    }

    @JavascriptInterface
    public void connectMqttRiver() {
        // connectMqttRiver and disconnectMqttRiver post codes 99990018 and 99990027 with no data,
        // while listenMqttRiver passes its string under 99990019.
        handler.sendEmptyMessage(99990018);
    }

    @JavascriptInterface
    public void disconnectMqttRiver() {
        handler.sendEmptyMessage(99990027);
    }

    @JavascriptInterface
    public void listenMqttRiver(String data) {
        Message msg = Message.obtain();
        msg.what = 99990019;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void scanRiverDeviceStop() {
        handler.sendEmptyMessage(99990009);
    }

    @JavascriptInterface
    public void getConnectInfoRiver() {
        handler.sendEmptyMessage(99990016);
    }

    @JavascriptInterface
    public void reconnectRiver() {
        handler.sendEmptyMessage(99990015);
    }

    @JavascriptInterface
    public void startOtaRiver() {
        handler.sendEmptyMessage(99990020);
    }

    @JavascriptInterface
    public void configSnAndProductCodeRiver(String sn) {
        Message msg = Message.obtain();
        msg.what = 99990022;
        Bundle bundle = new Bundle();
        bundle.putString("data", sn);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void bindDevice(String sn) {
        Message msg = Message.obtain();
        msg.what = 99990024;
        Bundle bundle = new Bundle();
        bundle.putString("data", sn);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getDeviceAllInfoRiver(String isWeb) {
        Message msg = Message.obtain();
        msg.what = 99990028;
        Bundle bundle = new Bundle();
        bundle.putString("data", isWeb);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void checkOta(String isWeb) {
        Message msg = Message.obtain();
        msg.what = 99990026;
        Bundle bundle = new Bundle();
        bundle.putString("data", isWeb);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void initAgain(String data) {
        Message msg = Message.obtain();
        msg.what = 99990025;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void secret() {
        Message msg = Message.obtain();
        msg.what = 2101;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        // The Bundle holds "data" with a null value, so getString("data") on the receiving side
        // gives null, just as if the key were absent.
        bundle.putString("data", null);
        handler.sendMessage(msg);
    }


}
