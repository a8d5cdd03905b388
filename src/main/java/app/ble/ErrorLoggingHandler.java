package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import debug.BleLog;
import errors.PropertyMismatch;

public final class ErrorLoggingHandler extends CharacteristicPropertyHandler {
    public ErrorLoggingHandler(CharacteristicErrorFormatter formatter) {
        super(formatter);
    }

    /**
     * Only logs the formatted message; returning null means no mismatch error is passed back to
     * the caller.
     */
    @Override
    public final PropertyMismatch handle(BluetoothGattCharacteristic characteristic, int mask) {
        BleLog.log(this.formatter.formatError(characteristic, mask));
        return null;
    }
}
