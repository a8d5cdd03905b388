/*
 * Holds the current BluetoothGatt in an AtomicReference that threads can share; it is empty until
 * set.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.atomic.AtomicReference;

public final class GattHolder {
    public final AtomicReference<BluetoothGatt> gattRef = new AtomicReference<>();
}
