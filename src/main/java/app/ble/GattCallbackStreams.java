/*
 * Fans out one BluetoothGattCallback into RxJava streams. Connection-state failures go to the
 * DisconnectionRouter, MTU results go to mtuChanges, and characteristic notifications go to
 * characteristicChanges. Every callback is then forwarded to the optional extra callback in
 * callbackHolder, and always after the streams have been fed. withDisconnectionErrors lets any
 * stream fail as soon as the router records a lost connection.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleGattException;
import com.polidea.rxandroidble2.exceptions.BleGattOperationType;
import com.polidea.rxandroidble2.internal.util.CharacteristicChangedEvent;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Turns the gatt callbacks of one connection into streams (RxAndroidBle's RxBleGattCallback,
 * whose fields are package-private). Pass {@link #callback} to connectGatt.
 */
public final class GattCallbackStreams {
    public final Scheduler scheduler;
    public final GattHolder gattHolder;
    public final DisconnectionRouter disconnectionRouter;
    public final GattCallbackHolder callbackHolder;
    /**
     * toSerialized makes onNext safe to call from several threads; gatt callbacks may arrive on a
     * thread other than the subscriber's.
     */
    private final Subject<Integer> mtuValues = PublishSubject.<Integer>create().toSerialized();
    /**
     * MTU failures travel on their own subject as ordinary items, so neither subject ever
     * terminates. Only the merged mtuChanges stream turns a failure into an error.
     */
    private final Subject<BleGattException> mtuFailures = PublishSubject.<BleGattException>create().toSerialized();
    private final Subject<CharacteristicChangedEvent> changes = PublishSubject.<CharacteristicChangedEvent>create().toSerialized();
    /**
     * New MTU values; a failed MTU change arrives as a BleGattException error, and subscribing
     * again goes on with later changes.
     */
    public final Observable<Integer> mtuChanges = Observable.merge(mtuValues, mtuFailures.flatMap(error -> Observable.<Integer>error(error)));
    /**
     * Exposed directly; subscribers see only the events emitted after they subscribe.
     */
    public final Observable<CharacteristicChangedEvent> characteristicChanges = changes;

    /**
     * The callback to pass to connectGatt for this connection.
     */
    public final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The gatt is recorded on every state change, before any routing.
            gattHolder.gattRef.set(gatt);
            // A non-success status is routed as a BleGattException, whatever the new state is. A
            // success status with STATE_DISCONNECTED is routed as BleDisconnectedException
            // carrying the device address. A success status while connected routes nothing.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnectionRouter.onDisconnected(new BleGattException(gatt, status, BleGattOperationType.CONNECTION_STATE));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disconnectionRouter.onDisconnected(new BleDisconnectedException(gatt.getDevice().getAddress(), status));
            }
            // The extra callback is read once into a local, so a concurrent replacement cannot
            // slip in between the null check and the call.
            BluetoothGattCallback extra = callbackHolder.callback;
            if (extra != null) {
                extra.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On success the new MTU goes out as an item. Otherwise a BleGattException is queued,
            // and it becomes an error only for current mtuChanges subscribers.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtuValues.onNext(mtu);
            } else {
                mtuFailures.onNext(new BleGattException(gatt, status, BleGattOperationType.ON_MTU_CHANGED));
            }
            BluetoothGattCallback extra = callbackHolder.callback;
            if (extra != null) {
                extra.onMtuChanged(gatt, mtu, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The instance id is kept along with the UUID, so two characteristics that share a
            // UUID can be told apart.
            changes.onNext(new CharacteristicChangedEvent(characteristic.getUuid(), characteristic.getInstanceId(), value));
            BluetoothGattCallback extra = callbackHolder.callback;
            if (extra != null) {
                extra.onCharacteristicChanged(gatt, characteristic, value);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Before API 33 only this form is called.
            changes.onNext(new CharacteristicChangedEvent(characteristic.getUuid(), characteristic.getInstanceId(), characteristic.getValue()));
            // Forwarded after the event has been emitted, as in the other callbacks.
            BluetoothGattCallback extra = callbackHolder.callback;
            if (extra != null) {
                extra.onCharacteristicChanged(gatt, characteristic);
            }
        }
    };

    /**
     * Dependencies are stored as given; the callback field above reads gattHolder,
     * disconnectionRouter and callbackHolder at call time.
     */
    public GattCallbackStreams(Scheduler scheduler, GattHolder gattHolder, DisconnectionRouter disconnectionRouter, GattCallbackHolder callbackHolder) {
        this.scheduler = scheduler;
        this.gattHolder = gattHolder;
        this.disconnectionRouter = disconnectionRouter;
        this.callbackHolder = callbackHolder;
    }

    /**
     * The source, ended with an error as soon as the connection is lost.
     */
    @SuppressWarnings("unchecked")
    public final <T> Observable<T> withDisconnectionErrors(Observable<T> source) {
        // The error stream emits no items, so it fits any item type.
        return Observable.merge((Observable<T>) (Observable<?>) this.disconnectionRouter.disconnectionErrors, source);
    }
}
