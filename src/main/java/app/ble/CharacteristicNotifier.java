/*
 * Holds the per-connection state that notification setup and teardown share. NotificationTeardown
 * takes the gatt, the descriptor writer and disableValue from it, and removes entries from
 * notificationCache under that map's own lock.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up notifications and indications of one connection and shares one stream per
 * characteristic (RxAndroidBle's package-private NotificationAndIndicationManager).
 */
public final class CharacteristicNotifier {
    /**
     * Characteristic id to its live setup; guarded by itself.
     */
    public final Map notificationCache = new HashMap<>();
    /**
     * Written to the client configuration descriptor to turn notifications on.
     */
    public final byte[] primaryValue;
    public final byte[] secondaryValue;
    /**
     * NotificationTeardown writes this value when it stops a non-COMPAT setup.
     */
    public final byte[] disableValue;
    /**
     * Used to switch local notification delivery off during teardown.
     */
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
}
