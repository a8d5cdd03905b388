/*
 * A listener with one method; BluetoothScanner calls it only while its scan is active.
 */
package bluetooth;

import ble.BleDevice;

/**
 * Receives, on the main thread, each advertiser found by {@link BluetoothScanner}.
 */
public interface ScanCallback {
    void onScanResult(BleDevice device);
}
