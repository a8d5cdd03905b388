/*
 * Mutable slot for a BluetoothGattCallback; it stays null until code assigns one.
 */
package app.ble;

import android.bluetooth.BluetoothGattCallback;

public final class GattCallbackHolder {
    public BluetoothGattCallback callback;
}
