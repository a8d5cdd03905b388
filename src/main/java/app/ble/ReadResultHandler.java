package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;

public final class ReadResultHandler extends CharacteristicPropertyHandler {
    public ReadResultHandler(CharacteristicErrorFormatter formatter) {
        super(formatter);
    }

    /**
     * Returns the formatted message as an exception instead of logging it, so the caller
     * decides how to fail.
     */
    @Override
    public final BleIllegalOperationException handle(BluetoothGattCharacteristic characteristic, int mask) {
        String message = this.formatter.formatError(characteristic, mask);
        characteristic.getUuid();
        characteristic.getProperties();
        return new BleIllegalOperationException(message, characteristic.getUuid(), characteristic.getProperties(), mask);
    }
}
