/*
 * Builds the warning text for a characteristic whose properties match none of the requested bits.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Locale;

import com.polidea.rxandroidble2.internal.logger.LoggerUtil;
import com.polidea.rxandroidble2.internal.util.CharacteristicPropertiesParser;

public final class CharacteristicErrorFormatter {
    public final CharacteristicPropertiesParser source;

    public CharacteristicErrorFormatter(CharacteristicPropertiesParser source) {
        this.source = source;
    }

    public final String formatError(BluetoothGattCharacteristic characteristic, int mask) {
        // Uses the default locale. For properties 2 against mask 16, both values appear as parser
        // text and as the decimals 2 and 16, with the UUID passed through LoggerUtil.
        return String.format(Locale.getDefault(), "Characteristic %s supports properties: %s (%d) does not have any property matching %s (%d)", new Object[]{LoggerUtil.getUuidToLog(characteristic.getUuid()), this.source.propertiesIntToString(characteristic.getProperties()), Integer.valueOf(characteristic.getProperties()), this.source.propertiesIntToString(mask), Integer.valueOf(mask)});
    }
}
