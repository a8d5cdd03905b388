/*
 * An Action that calls setCharacteristicNotification and turns a false return into an exception.
 * Run inside Completable.fromAction, that exception becomes the Completable's error.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;

import io.reactivex.functions.Action;

/**
 * Turns the local notification of a characteristic on or off.
 */
public final class SetNotificationAction implements Action {
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final boolean enable;

    public SetNotificationAction(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.enable = enable;
    }

    @Override
    public final void run() {
        // A false return means the local stack refused the change; it is reported as
        // CANNOT_SET_LOCAL_NOTIFICATION with no cause.
        if (!this.gatt.setCharacteristicNotification(this.characteristic, this.enable)) {
            throw new BleCannotSetCharacteristicNotificationException(this.characteristic, BleCannotSetCharacteristicNotificationException.CANNOT_SET_LOCAL_NOTIFICATION, null);
        }
    }
}
