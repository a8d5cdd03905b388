/*
 * An immutable pair of name and platform device; report builds one for each scan result.
 */
package ble;

import android.bluetooth.BluetoothDevice;

/**
 * One advertiser seen by the scan screens' Bluetooth search: its advertised name (may be null) and
 * the platform device, which the connect screens get as the "device" extra.
 */
public class BleDevice {
    /**
     * Null when neither the advertisement nor the device supplied a name.
     */
    public final String name;
    public final BluetoothDevice device;

    public BleDevice(String name, BluetoothDevice device) {
        this.name = name;
        this.device = device;
    }
}
