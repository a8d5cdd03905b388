/*
 * Gives page script Bluetooth LE scanning, Bluetooth and GPS state checks, shortcuts to the system
 * settings for both, and a way to open the connect or network-setup screen for a scanned device.
 * scan starts an unfiltered low-latency scan that feeds the shared BleScanCallback and schedules
 * stopScan after the requested time. goToConnect and goToNetConnect later look devices up by
 * address in that callback's scanResults, so a device can only be opened after a scan has reported
 * it. Replies go to the page by calling named JavaScript functions through evaluateJavascript, and
 * those calls are posted to the UI thread first.
 */
package com.elbetia.apeasypower.java2js;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.activity.net.DeviceAddConnectActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity;
import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;

import constants.BluetoothConstants;

import java.util.ArrayList;

import app.bridge.Logger;
import utils.PermissionUtils;

public class IBleList {
    public static final String NAME = "androidBle";

    /**
     * Used for permission checks, system services, starting screens and hopping to the UI thread.
     */
    private final Activity activity;
    /**
     * Shared with the scanner; its scanResults, keyed by address, is what both goTo methods read.
     */
    private final BleScanCallback scanCallback;
    private final BluetoothAdapter bluetoothAdapter;

    private final WebView webView;

    public IBleList(Activity activity, BleScanCallback scanCallback, WebView webView) {
        this.activity = activity;
        this.scanCallback = scanCallback;
        this.webView = webView;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public static final int PERMISSION_REQUEST_CODE = 301;

    /**
     * 扫描蓝牙设备（JavaScript 带参数调用的）
     *
     * @param time 扫描时间（毫秒）
     */
    @JavascriptInterface
    public void scan(long time) {
        Logger.info("IBleList", "scan ble == " + time);
        // Without every permission no scan starts; instead the page's onRequestPermissionsResult
        // is called with '0' on the UI thread.
        if (requestBlePermissions()) {
            // With Bluetooth off the call returns quietly, and the page gets no message.
            if (bluetoothAdapter.isEnabled()) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                // The null filter below reports every advertising device, and low-latency mode
                // scans fastest at the cost of battery.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                // 触发扫描
                scanner.startScan(null,  //filter
                        settings,
                        scanCallback);

                // time is in milliseconds, so 10000 stops the scan after 10 seconds. The timer is
                // set only while the WebView still has a Context; otherwise the scan runs until
                // stopScan is called another way.
                if (webView != null && webView.getContext() != null) {
                    webView.postDelayed(this::stopScan, time);
                }
            }
        } else {
            this.activity.runOnUiThread(() -> runScanPermissionCallback(this));
        }
    }

    @JavascriptInterface
    public boolean requestBlePermissions() {
        // The page can call this directly and get the boolean back. Location and Wi-Fi state are
        // always included, and BLUETOOTH_SCAN and BLUETOOTH_CONNECT are added from Android 12 (S)
        // on.
        ArrayList permissionList = new ArrayList();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        String[] permissions = (String[]) permissionList.toArray(new String[0]);
        return PermissionUtils.hasPermissions(this.activity, permissions);
    }

    /**
     * 停止扫描
     */
    @JavascriptInterface
    public void stopScan() {
        // If Bluetooth was switched off during the scan, both the scanner call and the 'end'
        // notice to the page are skipped.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            if (webView != null && webView.getContext() != null) {
                // The page's call arrives on the bridge thread; the WebView takes calls on the UI thread only.
                this.activity.runOnUiThread(() -> webView.evaluateJavascript("javascript:elbetiaSetBluetoothListStatus('" + "end" + "')", null));
            }
        }
    }

    /**
     * Static entry used by scan's UI-thread lambda; it only forwards to notifyScanPermission.
     */
    public static void runScanPermissionCallback(IBleList ble) {
        ble.notifyScanPermission();
    }

    /**
     * js callback工具，通知扫描权限请求结果
     */
    private void notifyScanPermission() {
        if (webView != null && webView.getContext() != null) {
            // '0' is the only value sent from here, and it is sent only when the permission check
            // in scan fails.
            webView.evaluateJavascript("javascript:" + "onRequestPermissionsResult" + "('0')", null);
        }
    }

    /**
     * Gets bluetooth list.
     *
     * @param longString the long string
     */
    @JavascriptInterface
    public void getBluetoothList(String longString) {
        if (bluetoothAdapter.isEnabled()) {
            // The page passes the duration as text, so parseLong throws NumberFormatException on
            // input such as "" or "5s". The adapter is checked here and again inside scan.
            long scanTime = Long.parseLong(longString);
            scan(scanTime);
        }
    }

    /**
     * 获取并更新蓝牙开启状态
     */
    @JavascriptInterface
    public void getBluetoothStatus() {
        this.activity.runOnUiThread(new IBleListTask(this, 0));
    }

    public static void runGetBluetoothStatus(IBleList ble) {
        ble.updateBluetoothStatus();
    }

    private void updateBluetoothStatus() {
        boolean bluetoothStatus = this.bluetoothAdapter.isEnabled();
        // The page gets '1' when Bluetooth is on and '0' when it is off.
        String status = bluetoothStatus ? "1" : "0";
        if (webView != null && webView.getContext() != null) {
            webView.evaluateJavascript("javascript:elbetiaSetBluetoothStatus('" + status + "')", null);
        }
    }

    /**
     * 获取并更新 GPS 定位状态
     */
    @JavascriptInterface
    public void getGPSIsOpened() {
        this.activity.runOnUiThread(new IBleListTask(this, 1));
    }

    public static void runGetGpsIsOpened(IBleList ble) {
        ble.updateGpsStatus();
    }

    private void updateGpsStatus() {
        // Only the GPS provider is checked, so location from the network provider alone still
        // reports '0'.
        LocationManager locationManager =
                (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        String status = gpsStatus ? "1" : "0";
        if (webView != null && webView.getContext() != null) {
            webView.evaluateJavascript("javascript:" + "getGPSIsOpenedResult" + "('" + status + "')", null);
        }
    }

    /**
     * 打开蓝牙设置页面
     */
    @JavascriptInterface
    public void openBluetooth() {
        // Settings open only when Bluetooth is off; when it is already on, nothing happens and the
        // page gets no reply.
        if (!bluetoothAdapter.isEnabled()) {
            Intent setting = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            this.activity.startActivity(setting);
        }
    }

    /**
     * 打开 GPS 设置页面
     */
    @JavascriptInterface
    public void openGPS() {
        // Unlike openBluetooth, this opens location settings without checking any state first.
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.activity.startActivity(settingsIntent);
    }

    // 按设备名前缀选择配网页面
    @JavascriptInterface
    public void goToNetConnect(String address, String name) {
        // An address that no scan has reported finds no result, and the method then does nothing.
        ScanResult currentResult = scanCallback.scanResults.get(address);

        if (currentResult != null) {
            // Pattern groups are tried in a fixed order (primary, secondary, tertiary, fallback),
            // and the first prefix that name starts with wins. A name matching prefixes in two
            // groups goes to the earlier group's screen, and found skips the later groups.
            boolean found = false;

            // Primary patterns
            for (String prefix : BluetoothConstants.PrimaryPatterns.prefixes) {
                // A null name throws here, before any screen opens.
                if (name.startsWith(prefix)) {
                    // Primary and secondary matches both open DeviceAddConnectActivity. Only the
                    // screen class differs between groups; the extras are always the
                    // BluetoothDevice under "device" and the name under "name".
                    Intent intent = new Intent(this.activity, DeviceAddConnectActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("device", currentResult.getDevice());
                    this.activity.startActivity(intent);
                    found = true;
                    break;
                }
            }

            // Try secondary patterns if no match found
            if (!found) {
                for (String prefix : BluetoothConstants.SecondaryPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        Intent intent = new Intent(this.activity, DeviceAddConnectActivity.class);
                        intent.putExtra("device", currentResult.getDevice());
                        intent.putExtra("name", name);

                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // Try tertiary patterns if still no match
            if (!found) {
                for (String prefix : BluetoothConstants.TertiaryPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        // Tertiary prefixes lead to EzHiAddConnectActivity.
                        Intent intent = new Intent(this.activity, EzHiAddConnectActivity.class);
                        intent.putExtra("device", currentResult.getDevice());
                        intent.putExtra("name", name);
                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // Try fallback patterns if still no match
            if (!found) {
                for (String prefix : BluetoothConstants.FallbackPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        // Fallback prefixes lead to RiverAddConnectActivity.
                        Intent intent = new Intent(this.activity, RiverAddConnectActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("device", currentResult.getDevice());
                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // If no pattern matched, default behavior
            if (!found) {
                // Names that match no group still open DeviceAddConnectActivity, the same screen
                // as primary matches, so every address found in scanResults opens some screen.
                Intent intent = new Intent(this.activity, DeviceAddConnectActivity.class);
                intent.putExtra("device", currentResult.getDevice());
                intent.putExtra("name", name);
                this.activity.startActivity(intent);
            }
        }
    }

    // 按设备名前缀选择连接页面
    @JavascriptInterface
    public void goToConnect(String address, String name) {
        // Same lookup and prefix order as goToNetConnect, but it picks direct connect screens:
        // BleConnectActivity for primary, secondary and unmatched names, EzHiConnectActivity for
        // tertiary, and RiverConnectActivity for fallback.
        ScanResult currentResult = scanCallback.scanResults.get(address);

        if (currentResult != null) {
            boolean found = false;

            // Primary patterns
            for (String prefix : BluetoothConstants.PrimaryPatterns.prefixes) {
                if (name.startsWith(prefix)) {
                    Intent intent = new Intent(this.activity, BleConnectActivity.class);
                    // The BluetoothDevice is Parcelable, so the connect screen receives the device
                    // object itself and not just its address.
                    intent.putExtra("device", currentResult.getDevice());
                    intent.putExtra("name", name);
                    this.activity.startActivity(intent);
                    found = true;
                    break;
                }
            }

            // Try secondary patterns if no match found
            if (!found) {
                for (String prefix : BluetoothConstants.SecondaryPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        Intent intent = new Intent(this.activity, BleConnectActivity.class);
                        intent.putExtra("device", currentResult.getDevice());
                        intent.putExtra("name", name);
                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // Try tertiary patterns if still no match
            if (!found) {
                for (String prefix : BluetoothConstants.TertiaryPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        Intent intent = new Intent(this.activity, EzHiConnectActivity.class);
                        intent.putExtra("device", currentResult.getDevice());
                        intent.putExtra("name", name);
                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // Try fallback patterns if still no match
            if (!found) {
                for (String prefix : BluetoothConstants.FallbackPatterns.prefixes) {
                    if (name.startsWith(prefix)) {
                        Intent intent = new Intent(this.activity, RiverConnectActivity.class);
                        intent.putExtra("device", currentResult.getDevice());
                        intent.putExtra("name", name);
                        this.activity.startActivity(intent);
                        found = true;
                        break;
                    }
                }
            }

            // If no pattern matched, default behavior
            if (!found) {
                Intent intent = new Intent(this.activity, BleConnectActivity.class);
                intent.putExtra("device", currentResult.getDevice());
                intent.putExtra("name", name);
                this.activity.startActivity(intent);
            }
        }
    }

}
