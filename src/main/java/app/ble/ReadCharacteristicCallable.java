/*
 * On each call, returns the notification or indication stream for one characteristic, shared
 * through the owner's cache keyed by UUID and instance id. On a hit it returns the cached stream
 * if the mode matches, and an error stream if it does not. On a miss it builds a stream that
 * enables notifications on the GATT, writes the descriptor, follows matching change events, and
 * runs NotificationTeardown when it ends. The lookup and the insert both run under the cache's
 * lock.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.exceptions.BleConflictingNotificationAlreadySetException;
import com.polidea.rxandroidble2.internal.util.ActiveCharacteristicNotification;
import com.polidea.rxandroidble2.internal.util.CharacteristicChangedEvent;
import com.polidea.rxandroidble2.internal.util.CharacteristicNotificationId;
import com.polidea.rxandroidble2.internal.util.ObservableUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public final class ReadCharacteristicCallable implements Callable {
        public final CharacteristicNotifier owner;
        public final BluetoothGattCharacteristic characteristic;
        /**
         * True requests indications: it selects the owner's secondary enable value and is compared
         * with a cached entry's isIndication.
         */
        public final boolean forceRefresh;
        public final NotificationSetupMode callback;

        public ReadCharacteristicCallable(CharacteristicNotifier owner, BluetoothGattCharacteristic characteristic, boolean forceRefresh, NotificationSetupMode callback) {
            this.owner = owner;
            this.characteristic = characteristic;
            this.forceRefresh = forceRefresh;
            this.callback = callback;
        }

        // Returns the shared notification stream of the characteristic, creating and caching it on first use
        @Override
        public final Object call() {
            synchronized (owner.notificationCache) {
                CharacteristicNotificationId key = new CharacteristicNotificationId(characteristic.getUuid(), characteristic.getInstanceId());
                ActiveCharacteristicNotification existing = (ActiveCharacteristicNotification) owner.notificationCache.get(key);
                Observable result;
                if (existing != null) {
                    // For example, a cached indication stream requested with forceRefresh false
                    // yields an error naming the UUID; the flag passed is the mode already set,
                    // the negation of this request.
                    result = existing.isIndication == forceRefresh ? existing.notificationObservable : Observable.error(new BleConflictingNotificationAlreadySetException(characteristic.getUuid(), !forceRefresh));
                } else {
                    byte[] enableValue = forceRefresh ? owner.secondaryValue : owner.primaryValue;
                    PublishSubject responseSubject = PublishSubject.create();
                    BluetoothGatt gatt = owner.gatt;
                    SetNotificationAction notificationAction = new SetNotificationAction(gatt, characteristic, true);
                    Completable setupCompletion = Completable.fromAction(notificationAction);
                    GattCallbackStreams callbackStreams = owner.callbackStreams;
                    Observable changes = Observable.merge(callbackStreams.disconnectionRouter.disconnectionErrors, callbackStreams.characteristicChanges).delay(0L, TimeUnit.SECONDS, callbackStreams.scheduler);
                    // Keeps only events equal to this characteristic's key; the map then extracts
                    // their data.
                    Predicate keyFilter = event -> event.equals(key);
                    Observable filteredChanges = changes.filter(keyFilter).map(event -> ((CharacteristicChangedEvent) event).data);
                    // The enable action must complete before the filtered changes are emitted, as
                    // a single inner Observable, to the descriptor write step.
                    Observable setupStream = setupCompletion.andThen(ObservableUtil.justOnNext(filteredChanges));
                    DescriptorWriter descriptorWriter = owner.descriptorWriter;
                    Observable notificationStream = setupStream.flatMap(new DescriptorWriteMapper(characteristic, callback, descriptorWriter, enableValue)).map(new ConcatMapper(responseSubject));
                    NotificationTeardown teardown = new NotificationTeardown(owner, responseSubject, key, characteristic, callback);
                    // On completion, error or disposal, the teardown runs with the same key,
                    // subject and setup mode.
                    Observable finallyStream = notificationStream.doFinally(teardown);

                    Observable<Object> bleConfirmOperation = owner.callbackStreams.disconnectionRouter.disconnectionErrors;
                    if (bleConfirmOperation == null) {
                        throw new NullPointerException("other is null");
                    }
                    // Merging in disconnection errors makes a lost connection end the stream with
                    // an error.
                    Observable mergedStream = Observable.merge(finallyStream, bleConfirmOperation);
                    // replay(1).refCount() shares one upstream among subscribers, replays the last
                    // item to late subscribers, and tears down when the last one leaves.
                    Observable cachedValue = mergedStream.replay(1).refCount();
                    result = cachedValue;
                    // Cached before any subscriber attaches, so later calls for the same key under
                    // this lock receive this same stream.
                    owner.notificationCache.put(key, new ActiveCharacteristicNotification(cachedValue, forceRefresh));
                }
                return result;
            }
        }
}
