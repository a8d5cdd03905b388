/*
 * Property mismatch handler that only logs: it writes the formatter's message as a warning and
 * returns null, so no exception reaches the caller.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;
import com.polidea.rxandroidble2.internal.RxBleLog;

public final class ErrorLoggingHandler extends CharacteristicPropertyHandler {
    public ErrorLoggingHandler(CharacteristicErrorFormatter formatter) {
        super(formatter);
    }

    @Override
    public final BleIllegalOperationException handle(BluetoothGattCharacteristic characteristic, int mask) {
        RxBleLog.w(this.formatter.formatError(characteristic, mask));
        return null;
    }
}
