/*
 * A base for checks that run before a characteristic operation. Subclasses compare the
 * characteristic with the property mask and either return an error or null.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;

/**
 * Handles a characteristic that lacks the properties an operation needs (RxAndroidBle's
 * IllegalOperationHandler, whose constructor cannot be reached from this package).
 */
public abstract class CharacteristicPropertyHandler {
    /**
     * Available to subclasses for building the error message.
     */
    public final CharacteristicErrorFormatter formatter;

    public CharacteristicPropertyHandler(CharacteristicErrorFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Returns the error to fail the operation with, or null to let it go ahead.
     */
    public abstract BleIllegalOperationException handle(BluetoothGattCharacteristic characteristic, int mask);
}
