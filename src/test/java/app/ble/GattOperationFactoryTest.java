/*
 * Builds two property handlers through GattOperationFactory, chosen by its boolean supplier. Each
 * is given a read-only characteristic when a write is asked for: one returns an exception
 * describing the mismatch, the other returns null.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;
import com.polidea.rxandroidble2.internal.util.CharacteristicPropertiesParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GattOperationFactoryTest {

    @Test
    public void chosenPropertyHandlerFailsOrOnlyLogsAMissingProperty() {
        CharacteristicErrorFormatter formatter = new CharacteristicErrorFormatter((CharacteristicPropertiesParser) PropertiesParserSupplier.Holder.INSTANCE.get());
        BluetoothGattCharacteristic readOnly = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, 0);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;

        // Because the supplier returns true, the handler comes from the second supplier, a
        // ReadResultHandler, and the last supplier goes unused.
        CharacteristicPropertyHandler failing = (CharacteristicPropertyHandler) new GattOperationFactory(0, () -> true,
                () -> new ReadResultHandler(formatter), () -> null).get();
        BleIllegalOperationException error = failing.handle(readOnly, write);
        assertEquals(write, error.neededProperties);
        // The message names each property together with its numeric value, READ as 2 and WRITE as
        // 8.
        assertTrue(error.getMessage(), error.getMessage().contains("READ ] (2) does not have any property matching [ WRITE ] (8)"));
        // With false, ErrorLoggingHandler is chosen, and it returns null instead of an exception.
        assertNull(((CharacteristicPropertyHandler) new GattOperationFactory(0, () -> false, () -> null,
                () -> new ErrorLoggingHandler(formatter)).get()).handle(readOnly, write));
    }
}
