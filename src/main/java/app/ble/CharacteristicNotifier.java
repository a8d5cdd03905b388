package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.NotificationSetupMode;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Sets up notifications and indications of one connection and shares one stream per
 * characteristic (RxAndroidBle's package-private NotificationAndIndicationManager).
 */
public final class CharacteristicNotifier {
    /**
     * Characteristic id to its live setup; guarded by itself.
     */
    public final Map notificationCache = new HashMap<>();
    public final byte[] primaryValue;
    public final byte[] secondaryValue;
    public final byte[] disableValue;
    public final BluetoothGatt gatt;
    public final GattCallbackStreams callbackStreams;
    public final DescriptorWriter descriptorWriter;

    /**
     * primaryValue enables notifications, secondaryValue indications, disableValue turns both
     * off (the client characteristic configuration values).
     */
    public CharacteristicNotifier(byte[] primaryValue, byte[] secondaryValue, byte[] disableValue, BluetoothGatt gatt, GattCallbackStreams callbackStreams, DescriptorWriter descriptorWriter) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.disableValue = disableValue;
        this.gatt = gatt;
        this.callbackStreams = callbackStreams;
        this.descriptorWriter = descriptorWriter;
    }

    /**
     * Emits one stream of the characteristic's values once the setup is done; set up on first
     * subscription and torn down when the last subscriber leaves.
     */
    public final Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode, boolean indication) {
        return Observable.defer(new ReadCharacteristicCallable(this, characteristic, indication, mode));
    }
}
