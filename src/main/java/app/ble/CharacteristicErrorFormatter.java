package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Locale;

import gatt.PropertyDescriber;
import logging.UuidFormatter;

public final class CharacteristicErrorFormatter {
    public final PropertyDescriber source;

    public CharacteristicErrorFormatter(PropertyDescriber source) {
        this.source = source;
    }

    public final String formatError(BluetoothGattCharacteristic characteristic, int mask) {
        // Uses the default locale, so the %d numbers follow it; each property set appears
        // described and as its raw integer.
        return String.format(Locale.getDefault(), "Characteristic %s supports properties: %s (%d) does not have any property matching %s (%d)", new Object[]{UuidFormatter.format(characteristic.getUuid()), this.source.describe(characteristic.getProperties()), Integer.valueOf(characteristic.getProperties()), this.source.describe(mask), Integer.valueOf(mask)});
    }
}
