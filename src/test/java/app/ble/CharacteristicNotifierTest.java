package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.exceptions.BleConflictingNotificationAlreadySetException;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CharacteristicNotifierTest {

    @Test
    public void notifiedValuesReachTheStreamUntilTheConnectionIsLost() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        GattCallbackStreams streams = new GattCallbackStreams(Schedulers.trampoline(), new GattHolder(), new DisconnectionRouter(), new GattCallbackHolder());
        CharacteristicNotifier notifier = new CharacteristicNotifier(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, gatt, streams, null);

        TestObserver<byte[]> values = notifier.setupNotification(characteristic, NotificationSetupMode.COMPAT, false).flatMap(o -> o).test();
        streams.callback.onCharacteristicChanged(gatt, characteristic, new byte[]{1, 2});
        values.assertValueCount(1);
        assertArrayEquals(new byte[]{1, 2}, values.values().get(0));
        notifier.setupNotification(characteristic, NotificationSetupMode.COMPAT, true).test().assertError(BleConflictingNotificationAlreadySetException.class);

        streams.callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        values.assertError(BleDisconnectedException.class);
        assertTrue(notifier.notificationCache.isEmpty());
    }
}
