package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import errors.PropertyMismatch;

public final class ReadResultHandler extends CharacteristicPropertyHandler {
    public ReadResultHandler(CharacteristicErrorFormatter formatter) {
        super(formatter);
    }

    /**
     * Returns the formatted message as a PropertyMismatch instead of logging it, so the caller
     * decides how to fail.
     */
    @Override
    public final PropertyMismatch handle(BluetoothGattCharacteristic characteristic, int mask) {
        String message = this.formatter.formatError(characteristic, mask);
        characteristic.getUuid();
        characteristic.getProperties();
        return new PropertyMismatch(message);
    }
}
