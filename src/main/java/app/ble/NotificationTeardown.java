/*
 * The Action to run when a shared notification stream ends. It finishes subscribers, frees the
 * cache slot so a new setup can start, then disables local delivery and, outside COMPAT, writes
 * the disable value. All of this is fire-and-forget.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.NotificationSetupMode;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

/**
 * Runs when the shared notification stream ends: completes the response subject, drops the
 * cached entry and turns the notification off on the device, ignoring failures of that.
 */
public final class NotificationTeardown implements Action {
    public final CharacteristicNotifier owner;
    public final PublishSubject responseSubject;
    public final Object key;
    public final BluetoothGattCharacteristic characteristic;
    public final NotificationSetupMode mode;

    public NotificationTeardown(CharacteristicNotifier owner, PublishSubject responseSubject, Object key, BluetoothGattCharacteristic characteristic, NotificationSetupMode mode) {
        this.owner = owner;
        this.responseSubject = responseSubject;
        this.key = key;
        this.characteristic = characteristic;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Subscribers are completed before the cache entry is removed.
        this.responseSubject.onComplete();
        // This locks the same map object that guards the cache elsewhere.
        synchronized (this.owner.notificationCache) {
            this.owner.notificationCache.remove(this.key);
        }
        // Local delivery is switched off first; if that throws, the descriptor write after it is
        // skipped.
        Completable disable = Completable.fromAction(new SetNotificationAction(this.owner.gatt, this.characteristic, false));
        // COMPAT never wrote the descriptor during setup, so it is not written back here either.
        if (this.mode != NotificationSetupMode.COMPAT) {
            disable = disable.andThen(DescriptorWriteMapper.writeClientConfig(this.characteristic, this.owner.descriptorWriter, this.owner.disableValue));
        }
        // onErrorComplete swallows any failure, and the subscription is never kept, so teardown
        // cannot be cancelled once started.
        disable.onErrorComplete().subscribe();
    }
}
