/*
 * Keeps one static BluFi connection for the whole app. reconnect builds a fresh BlufiClient for
 * device with the UUIDs last chosen by configureUuids. Its ClientCallback either marks the link
 * ready or reports the loss to connectionLost, and every outcome reaches a screen only as a
 * message to callbackHandler. The state lives in static fields touched by the UI thread, GATT
 * callback threads and the retry handler; the methods that change it lock the class, and events
 * from a replaced client are dropped by comparing it with blufiClient. Failures are retried up to
 * maxRetryCount times by posting retryTask after a delay.
 */
package com.elbetia.apeasypower.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import app.bridge.Logger;
import blufi.BlufiCallback;
import blufi.BlufiClient;
import blufi.BlufiScanResult;
import blufi.BlufiStatusResponse;
import constants.BluetoothConstants;

/**
 * The one Bluetooth LE (BluFi) connection of the app, all static. Each screen claims it by setting
 * {@link #callbackHandler} (its BluetoothHandler) and {@link #context}; results go to that handler
 * as messages whose Bundle carries the Strings "result" and "data":
 * 9000 connect result (data = address), 9001 custom data sent, 9002 custom data received,
 * 9003 device error (data = code), 9004 device status, 9005 device Wi-Fi scan, 9006 Wi-Fi
 * configured, 9007 connection state, 9008 retries used up, 9009 security negotiated.
 */
public final class BluetoothClientManager {
    private static final String TAG = "BluetoothClient";

    /** BluFi service and characteristics (Espressif's BluFi profile). */
    public static final UUID BLUFI_SERVICE_UUID = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public static final UUID BLUFI_WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID BLUFI_NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    /** River devices: the service the Flutter side scans for, write and notify next to it. */
    public static final UUID RIVER_WRITE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID RIVER_NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * Wait between a failure and the run of retryTask.
     */
    private static final long RETRY_DELAY_MS = 2000;

    /** The current screen's handler (a BluetoothHandler); every result is posted here. */
    public static volatile Handler callbackHandler;
    /** The current screen (an Activity); the retry reconnects with it. */
    public static volatile Context context;
    /** Reconnect by itself after a failed connect or a dropped link. */
    public static volatile boolean retryEnabled = true;
    /** Keep this connection (the dashboards): a dropped link is retried, and the River link is retried by NativeMethodHandler. */
    public static volatile boolean reserved;
    /**
     * True from reconnect until the GATT is prepared, the link fails or disconnect runs; reconnect
     * uses it to ignore a second request while a client is still connecting.
     */
    public static volatile boolean connecting;
    /** The GATT link is up. */
    public static volatile boolean connected;
    /** The BluFi service is found and notifications are on: requests can be sent. */
    public static volatile boolean connectionReady;
    public static volatile BluetoothDevice device;
    public static volatile BlufiClient blufiClient;
    /** River ble_connect retries so far (NativeMethodHandler). */
    public static int reservedCounter;
    /**
     * With 3, the fourth failure in a row posts 9008 instead of retrying and resets the counter.
     */
    public static int maxRetryCount = 3;
    /**
     * reconnect reads these three when it builds the client, so a change affects only the next
     * connection.
     */
    public static volatile UUID serviceUuid = BLUFI_SERVICE_UUID;
    public static volatile UUID writeUuid = BLUFI_WRITE_UUID;
    public static volatile UUID notifyUuid = BLUFI_NOTIFY_UUID;

    /**
     * Retries scheduled since the last prepared link or manual disconnect; only the retry methods,
     * onGattPrepared and a manual disconnect change it.
     */
    private static int retryCounter;
    /**
     * Set by disconnect and cleared by reconnect; when true, connectionLost stops after the 9007
     * notice, with neither retry nor 9000.
     */
    private static boolean manualDisconnect;
    /**
     * Main-looper handler, so retryTask always runs on the UI thread and can be cancelled with
     * removeCallbacks.
     */
    private static final Handler retryHandler = new Handler(Looper.getMainLooper());
    private static final BleConnectRunnable retryTask = new BleConnectRunnable();

    private BluetoothClientManager() {
    }

    /**
     * Picks the service, write and notify UUIDs from the device name's prefix group (Primary,
     * Secondary, Tertiary: BluFi; Fallback: River). A null or unknown name gets the BluFi UUIDs.
     */
    public static void configureUuids(String deviceName) {
        // A null name becomes "" so the prefix checks below can run; "" starts with no non-empty
        // prefix and so gets BluFi.
        String name = deviceName == null ? "" : deviceName;
        // River UUIDs only when no BluFi group matches, a Fallback prefix does, and scanUuids has
        // an entry. A name matching both Primary and Fallback gets BluFi, because the BluFi groups
        // are checked first.
        if (!startsWithAny(name, BluetoothConstants.PrimaryPatterns)
                && !startsWithAny(name, BluetoothConstants.SecondaryPatterns)
                && !startsWithAny(name, BluetoothConstants.TertiaryPatterns)
                && startsWithAny(name, BluetoothConstants.FallbackPatterns)
                && !BluetoothConstants.scanUuids.isEmpty()) {
            // The first scan UUID becomes the River service; UUID.fromString throws
            // IllegalArgumentException if that entry is not a UUID.
            serviceUuid = UUID.fromString(BluetoothConstants.scanUuids.get(0));
            writeUuid = RIVER_WRITE_UUID;
            notifyUuid = RIVER_NOTIFY_UUID;
        } else {
            serviceUuid = BLUFI_SERVICE_UUID;
            writeUuid = BLUFI_WRITE_UUID;
            notifyUuid = BLUFI_NOTIFY_UUID;
        }
    }

    private static boolean startsWithAny(String name, BluetoothConstants.PatternGroup group) {
        for (String prefix : group.prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Connects to {@link #device} (dropping any earlier link); the answer is 9000. */
    public static synchronized void reconnect(Context ctx) {
        // A pending retry is cancelled first, so a direct reconnect and the retry never open two
        // links.
        retryHandler.removeCallbacks(retryTask);
        BluetoothDevice target = device;
        if (ctx == null || target == null) {
            Logger.log(TAG, "reconnect == no device");
            // With no device the caller still gets a 9000 "false" at once, with an empty address.
            post(9000, "false", target == null ? "" : target.getAddress());
            return;
        }
        // A second call during a live attempt posts nothing; the first attempt's 9000 answers
        // both.
        if (connecting && blufiClient != null) {
            Logger.log(TAG, "reconnect == already connecting");
            return;
        }
        // The old client is closed and the flags are reset before the new client exists, so no
        // stale connected or ready state carries over.
        closeClient();
        connected = false;
        connectionReady = false;
        manualDisconnect = false;
        connecting = true;
        // The application context is used when there is one, so the client is not tied to the
        // screen's lifetime.
        Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        BlufiClient client = new BlufiClient(appContext, target);
        ClientCallback callback = new ClientCallback(client);
        // UUIDs and both callbacks are set before connect, so no early event goes unhandled.
        client.setGattUuids(serviceUuid, writeUuid, notifyUuid);
        client.setGattCallback(callback);
        client.setBlufiCallback(callback);
        // Stored before connect so callbacks fired during connect already pass current().
        blufiClient = client;
        try {
            client.connect();
        } catch (RuntimeException e) {
            Logger.log(TAG, "connect == " + e);
            // A connect that throws takes the same path as a dropped link: a retry when retries
            // are on, else a 9000 "false".
            connectionLost(client, false);
        }
    }

    /**
     * Ends the connection. {@code manual}: asked for by the user or a screen, so no retry follows;
     * otherwise the link counts as dropped and is retried when retry is on.
     */
    public static synchronized void disconnect(boolean manual) {
        // A manual end cancels any pending retry and restores the full retry count for the next
        // connect.
        if (manual) {
            retryHandler.removeCallbacks(retryTask);
            retryCounter = 0;
        }
        manualDisconnect = manual;
        // Read before the flags are cleared, so 9007 "false" is posted only when a link was
        // actually up.
        boolean wasConnected = connected;
        BluetoothDevice target = device;
        connected = false;
        connectionReady = false;
        connecting = false;
        closeClient();
        if (wasConnected) {
            post(9007, "false", target == null ? "" : target.getAddress());
        }
        // A non-manual end counts as a drop and uses one retry when either retryEnabled or
        // reserved is set.
        if (!manual && (retryEnabled || reserved)) {
            scheduleRetry();
        }
    }

    /** BluFi custom data to the device; the answer is 9001 (and the device's reply 9002). */
    public static void sendCustomData(byte[] data) {
        BlufiClient client = blufiClient;
        // A null client, a link that is not connected, or null data still answers 9001 "false", so
        // the page always gets its callback.
        if (client != null && connected && data != null) {
            client.postCustomData(data);
        } else {
            Logger.log(TAG, "postCustomData == blufiClient is disabled");
            sendFailureResult(9001);
        }
    }

    /** Answers {@code what} with result "false", so the page still gets its callback. */
    public static void sendFailureResult(int what) {
        post(what, "false", "");
    }

    private static void post(int what, String result, String data) {
        // The volatile field is read once, so a screen swapping handlers mid-call cannot make the
        // null check and the send see different handlers.
        Handler handler = callbackHandler;
        if (handler == null) {
            Logger.log(TAG, "no handler for " + what + " == " + result + " == " + data);
            return;
        }
        Message message = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("data", data);
        message.setData(bundle);
        // Delivered on the handler's own thread, whatever thread produced the result.
        handler.sendMessage(message);
    }

    private static void closeClient() {
        BlufiClient client = blufiClient;
        // Cleared before close, so any callback that close triggers fails current() and is
        // ignored.
        blufiClient = null;
        if (client != null) {
            client.close();
        }
    }

    private static void scheduleRetry() {
        // Example with maxRetryCount 3: counts 0, 1 and 2 each schedule a retry; at 3 the counter
        // resets to 0 and 9008 is posted.
        if (retryCounter < maxRetryCount) {
            retryCounter++;
            Logger.log(TAG, "retry " + retryCounter + " of " + maxRetryCount);
            // The same retryTask instance is posted each time, so one removeCallbacks call cancels
            // whichever retry is pending.
            retryHandler.postDelayed(retryTask, RETRY_DELAY_MS);
        } else {
            retryCounter = 0;
            post(9008, "false", "");
        }
    }

    // The link of this client is gone (or never came up).
    private static synchronized void connectionLost(BlufiClient client, boolean wasConnected) {
        // Losses reported by a client that has since been replaced or closed are ignored.
        if (client != blufiClient) {
            return;
        }
        String address = client.getDevice().getAddress();
        connected = false;
        connectionReady = false;
        connecting = false;
        closeClient();
        // wasConnected is connectionReady at the time of loss, so only a link that was fully ready
        // gets the 9007 "false".
        if (wasConnected) {
            post(9007, "false", address);
        }
        if (manualDisconnect) {
            return;
        }
        // Without retries, a link that never got ready answers 9000 "false", while a ready link
        // that dropped gets only its 9007.
        if (retryEnabled || reserved) {
            scheduleRetry();
        } else if (!wasConnected) {
            post(9000, "false", address);
        }
    }

    private static String resultOf(int status) {
        // Any status other than success, including an error code, becomes "false".
        return status == BlufiCallback.STATUS_SUCCESS ? "true" : "false";
    }

    /** Both callbacks of one client; anything from a client that is no longer current is dropped. */
    private static final class ClientCallback extends BluetoothGattCallback implements BlufiCallback {
        private final BlufiClient client;

        ClientCallback(BlufiClient client) {
            this.client = client;
        }

        private boolean current() {
            return client == blufiClient;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Locks the class because this state is shared with the synchronized static methods.
            synchronized (BluetoothClientManager.class) {
                if (!current()) {
                    return;
                }
                // The GATT link is up but not yet usable; 9000 waits for onGattPrepared.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    return;
                }
                if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // Passing connectionReady makes a loss before preparation count as a failed
                    // connect rather than a drop: no 9007, then a retry or 9000 "false".
                    connectionLost(client, connectionReady);
                }
            }
        }

        @Override
        public void onGattPrepared(BlufiClient c, BluetoothGatt gatt, int status) {
            synchronized (BluetoothClientManager.class) {
                if (!current()) {
                    return;
                }
                String address = client.getDevice().getAddress();
                connecting = false;
                // On success the retry count is reset and 9000 is posted before 9007, in that
                // order.
                if (status == BlufiCallback.STATUS_SUCCESS) {
                    connected = true;
                    connectionReady = true;
                    retryCounter = 0;
                    post(9000, "true", address);
                    post(9007, "true", address);
                } else {
                    // The device does not serve the expected profile: retrying cannot help.
                    Logger.log(TAG, "gatt prepared == service not found");
                    connected = false;
                    // Closed without connectionLost, so no retry is scheduled for this failure.
                    closeClient();
                    post(9000, "false", address);
                }
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient c, int status) {
            // These callbacks take no lock; current() only reads the volatile field, and post does
            // not touch the connection state.
            if (current()) {
                post(9009, resultOf(status), "");
            }
        }

        @Override
        public void onPostConfigureParams(BlufiClient c, int status) {
            if (current()) {
                post(9006, resultOf(status), "");
            }
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient c, int status, BlufiStatusResponse response) {
            if (current()) {
                // The status response goes to the page as Gson JSON, or "" when absent.
                post(9004, resultOf(status), response == null ? "" : new Gson().toJson(response));
            }
        }

        @Override
        public void onDeviceScanResult(BlufiClient c, int status, List<BlufiScanResult> results) {
            if (current()) {
                // A null list becomes "[]" so the page always gets an array.
                post(9005, resultOf(status), results == null ? "[]" : new Gson().toJson(results));
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient c, int status, byte[] data) {
            if (current()) {
                // Echoed and received bytes are decoded as UTF-8.
                post(9001, resultOf(status), data == null ? "" : new String(data, StandardCharsets.UTF_8));
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient c, int status, byte[] data) {
            if (current()) {
                post(9002, resultOf(status), data == null ? "" : new String(data, StandardCharsets.UTF_8));
            }
        }

        @Override
        public void onError(BlufiClient c, int errCode) {
            if (current()) {
                // The error code goes as its decimal text, with result always "false".
                post(9003, "false", String.valueOf(errCode));
            }
        }
    }
}
