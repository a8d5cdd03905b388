/*
 * Gathers BLE scan results into a map keyed by device address. A device seen again replaces its
 * earlier entry but keeps its first position, since LinkedHashMap keeps insertion order when an
 * existing key is put again. After every single result or batch, the whole list is rebuilt as JSON
 * and pushed to the page. A failed scan sends only the end status. The map is public and shared,
 * so reads that walk it hold the map's own lock.
 */
package com.elbetia.apeasypower.bluetooth;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bridge.Logger;
import app.common.AppHelper;

/**
 * Collects the devices a Bluetooth LE scan finds, by address, and shows the list to the page:
 * {@code elbetiaSetBluetoothList('[{"name":..,"address":..,"rssi":..},..]')} after each find.
 * The connect bridges look the chosen device up in {@link #scanResults}.
 */
public class BleScanCallback extends ScanCallback {
    private static final String TAG = "BleScanCallback";

    /**
     * A synchronized map makes single puts and gets atomic, but walking values() still needs
     * synchronized (scanResults), as notifyPage does; otherwise a put from another callback could
     * throw ConcurrentModificationException.
     */
    public final Map<String, ScanResult> scanResults = Collections.synchronizedMap(new LinkedHashMap<String, ScanResult>());
    private final WebView webView;

    public BleScanCallback(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        add(result);
        notifyPage();
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // A batch updates the page once after all its results are added, not once per result.
        for (ScanResult result : results) {
            add(result);
        }
        notifyPage();
    }

    @Override
    public void onScanFailed(int errorCode) {
        Logger.log(TAG, "scan failed == " + errorCode);
        // The scan is over: the page is told as when it ends.
        evaluate("javascript:elbetiaSetBluetoothListStatus('end')");
    }

    private void add(ScanResult result) {
        // Results without a device are dropped. Keying by address means a repeat sighting
        // overwrites the entry, so the page shows the latest rssi.
        if (result != null && result.getDevice() != null) {
            scanResults.put(result.getDevice().getAddress(), result);
        }
    }

    private void notifyPage() {
        List<Map<String, Object>> devices = new ArrayList<>();
        synchronized (scanResults) {
            for (ScanResult result : scanResults.values()) {
                Map<String, Object> device = new LinkedHashMap<>();
                // The name advertised in the scan record wins. The device's own name is the
                // fallback, and a missing name becomes "" so the JSON never holds null.
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (name == null) {
                    try {
                        // getName can throw SecurityException when the app lacks the Bluetooth
                        // connect permission; the device is then listed without a name rather than
                        // breaking the update.
                        name = result.getDevice().getName();
                    } catch (SecurityException e) {
                        name = null;
                    }
                }
                device.put("name", name == null ? "" : name);
                device.put("address", result.getDevice().getAddress());
                device.put("rssi", result.getRssi());
                devices.add(device);
            }
        }
        // The list is serialised fresh on each update and placed inside a single-quoted JavaScript
        // string, which is why it goes through AppHelper.escapeQuotes first.
        evaluate("javascript:elbetiaSetBluetoothList('" + AppHelper.escapeQuotes(new Gson().toJson(devices)) + "')");
    }

    private void evaluate(String script) {
        // A WebView whose context is gone gets nothing.
        if (webView != null && webView.getContext() != null) {
            // Posted so evaluateJavascript always runs on the WebView's own thread, whatever
            // thread delivered the scan callback.
            webView.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
