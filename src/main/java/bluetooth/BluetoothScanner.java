/*
 * Wraps the platform Bluetooth LE scanner. start() and stop() switch one shared leCallback on and
 * off under the object lock, and the scanning flag is the state they share with the callbacks.
 * Each platform result goes through report, which works out a name and posts a BleDevice to the
 * activity's main thread. The result reaches the ScanCallback there only if scanning is still
 * true. stop should be called when the screen leaves, because stopScan matches the scan by that
 * same callback object.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;

import ble.BleDevice;

/**
 * The Bluetooth LE search of the code-scan screens. The screen starts it once it knows Bluetooth is
 * ready (adapter on and permissions granted) and stops it when it leaves; every advertiser found
 * while it runs is handed to the callback on the main thread.
 */
public final class BluetoothScanner {
    private static final String TAG = "BluetoothScanner";

    public final Activity activity;
    public final ScanCallback callback;
    public final BluetoothAdapter adapter;
    /**
     * Volatile because the platform callbacks and the posted main-thread tasks read it outside the
     * synchronized start and stop. It is the only gate that drops results that arrive too late.
     */
    public volatile boolean scanning;

    /**
     * One instance for the scanner's whole lifetime, because stopScan identifies the scan by the
     * callback object that was given to startScan.
     */
    private final android.bluetooth.le.ScanCallback leCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            report(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                report(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "scan failed: " + errorCode);
            // Clearing the flag lets a later start() try again and makes results that are already
            // posted be dropped.
            scanning = false;
        }
    };

    public BluetoothScanner(Activity activity, ScanCallback callback) {
        this.activity = activity;
        this.callback = callback;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter stays null when the service is unavailable. isBluetoothEnabled then reports
        // false, so start never touches it, and stop never reaches it because scanning only
        // becomes true after that check.
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    /** The runtime permissions a Bluetooth LE search needs on this platform version. */
    public static String[] getRequiredPermissions() {
        // Android 12 and later get the Bluetooth scan and connect permissions plus fine location;
        // earlier versions get the two location permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /** True when the adapter is on and every permission of {@link #getRequiredPermissions()} is granted. */
    public boolean isBluetoothEnabled() {
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (String permission : getRequiredPermissions()) {
            // A single missing permission makes the answer false, so a partial grant never starts
            // a scan.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Starts the search if Bluetooth is ready and it is not already running. */
    public synchronized void start() {
        // The check runs under the lock, so two calls at the same time cannot both start a scan.
        if (scanning || !isBluetoothEnabled()) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // The platform can return null here, for example while Bluetooth is off. Then nothing
        // starts and the flag stays false.
        if (scanner == null) {
            return;
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // Set before startScan so that results arriving at once are not dropped by the check in
        // report.
        scanning = true;
        try {
            // With null filters every advertiser is reported.
            scanner.startScan(null, settings, leCallback);
        } catch (SecurityException e) {
            // A refused start leaves the scanner stopped, so a later call can try again.
            scanning = false;
            Log.w(TAG, "startScan refused", e);
        }
    }

    /** Stops the search; results still queued for the main thread are dropped. */
    public synchronized void stop() {
        if (!scanning) {
            return;
        }
        // Cleared first so that tasks report has already posted see false and drop their result,
        // even if stopScan then fails.
        scanning = false;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        try {
            scanner.stopScan(leCallback);
        } catch (SecurityException | IllegalStateException e) {
            Log.w(TAG, "stopScan refused", e);
        }
    }

    private void report(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        // Uses the name from the advertisement first, then the device's own name. Reading the
        // device's name can throw SecurityException, which leaves the name null.
        String name = record != null ? record.getDeviceName() : null;
        if (name == null && device != null) {
            try {
                name = device.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        final BleDevice found = new BleDevice(name, device);
        activity.runOnUiThread(() -> {
            // Checked again on the main thread, because stop may have run between posting this
            // task and running it.
            if (scanning) {
                callback.onScanResult(found);
            }
        });
    }
}
