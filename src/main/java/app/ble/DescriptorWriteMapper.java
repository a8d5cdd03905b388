/*
 * An RxJava Function that turns its input into a stream and runs a client-configuration descriptor
 * write in the order the setup mode asks for. Its static writeClientConfig is also used by
 * NotificationTeardown to write the disable value, so enabling and disabling share one descriptor
 * lookup and one error wrapping.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;

import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Writes the client characteristic configuration descriptor as the setup mode asks and then
 * passes the value stream on: DEFAULT writes first, QUICK_SETUP hands the stream on at once and
 * writes alongside, COMPAT writes nothing.
 */
public final class DescriptorWriteMapper implements Function {
    /**
     * 0x2902 in the Bluetooth base UUID, the standard client characteristic configuration
     * descriptor.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final BluetoothGattCharacteristic characteristic;
    public final NotificationSetupMode mode;
    public final DescriptorWriter descriptorWriter;
    public final byte[] value;

    public DescriptorWriteMapper(BluetoothGattCharacteristic characteristic, NotificationSetupMode mode, DescriptorWriter descriptorWriter, byte[] value) {
        this.characteristic = characteristic;
        this.mode = mode;
        this.descriptorWriter = descriptorWriter;
        this.value = value;
    }

    @Override
    public final Object apply(Object values) {
        // Whatever is passed in becomes the single item of the returned stream.
        Observable<Object> stream = Observable.just(values);
        if (this.mode == NotificationSetupMode.COMPAT) {
            return stream;
        }
        Completable write = writeClientConfig(this.characteristic, this.descriptorWriter, this.value);
        // Under QUICK_SETUP the item goes out at once, and a failed write later errors the merged
        // stream. Under DEFAULT, andThen subscribes to the stream only after the write completes,
        // so a failed write means the item is never emitted.
        return this.mode == NotificationSetupMode.QUICK_SETUP ? stream.mergeWith(write) : write.andThen(stream);
    }

    public static Completable writeClientConfig(BluetoothGattCharacteristic characteristic, DescriptorWriter descriptorWriter, byte[] value) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        // A characteristic without the descriptor fails at once, and nothing is queued.
        if (descriptor == null) {
            return Completable.error(new BleCannotSetCharacteristicNotificationException(characteristic, BleCannotSetCharacteristicNotificationException.CANNOT_FIND_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR, null));
        }
        // Any write failure is wrapped as a write-descriptor error, and the original failure is
        // kept as the cause.
        return descriptorWriter.writeDescriptor(descriptor, value).onErrorResumeNext(error -> Completable.error(new BleCannotSetCharacteristicNotificationException(characteristic, BleCannotSetCharacteristicNotificationException.CANNOT_WRITE_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR, error)));
    }
}
