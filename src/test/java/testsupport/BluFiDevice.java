package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;
import java.util.UUID;

/** A Bluetooth LE device played by Robolectric's shadows: every GATT link to it serves one service with write and notify. */
public final class BluFiDevice {
    public static final UUID BLUFI_SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    public final BluetoothDevice device;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public BluFiDevice(String address, String name, UUID service, UUID write, UUID notify) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notifyCharacteristic = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(notifyCharacteristic);
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        });
    }

    /** A device serving the BluFi profile. */
    public BluFiDevice(String address, String name) {
        this(address, name, BLUFI_SERVICE, UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
    }

    /** The latest GATT link the app opened to this device (null before any). */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    public int links() {
        return shadowOf(device).getBluetoothGatts().size();
    }

    /** The device accepts the latest link. */
    public void accept() {
        shadowOf(gatt()).notifyConnection(device.getAddress());
    }

    /** The link drops. */
    public void drop() {
        shadowOf(gatt()).notifyDisconnection(device.getAddress());
    }

    /** The device notifies one unfragmented BluFi data frame of this subtype. */
    public void sendFrame(int subtype, int... data) {
        byte[] frame = new byte[4 + data.length];
        frame[0] = (byte) ((subtype << 2) | 1);
        frame[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = (byte) data[i];
        }
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notifyCharacteristic, frame);
    }

    /** The last packet the app wrote to the device. */
    public byte[] written() {
        return shadowOf(gatt()).getLatestWrittenBytes();
    }
}
