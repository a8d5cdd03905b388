package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import client.EventMapper;
import client.NotificationSetupMode;
import completable.ActionCompletable;
import connectable.ConnectableStream;
import exceptions.NotificationConflictException;
import gatt.CachedNotification;
import gatt.CharacteristicKey;
import stream.Completion;
import stream.EventStream;
import streamops.DelayedStream;
import streamops.FilterStream;
import streamops.FinallyStream;
import streamops.MapStream;
import streamops.RefCountStream;
import streamops.ReplayStream;
import streamops.ResettableStream;
import streamops.StreamCompat;
import streamops.StreamWrapper;
import streamutil.Checks;
import subjects.EventSubject;
import web.WebFileChooseListener;

public final class ReadCharacteristicCallable implements Callable {
        public final CharacteristicNotifier owner;
        public final BluetoothGattCharacteristic characteristic;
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
            CharacteristicNotifier q0 = owner;
            // Lookup and insert happen under one lock, so concurrent calls for one key get a
            // single stream.
            synchronized (q0.notificationCache) {
                // Keying on UUID and instance id keeps two characteristics with the same UUID
                // apart.
                CharacteristicKey key = new CharacteristicKey(characteristic.getUuid(), characteristic.getInstanceId());
                CachedNotification existing = (CachedNotification) q0.notificationCache.get(key);
                EventStream result;
                if (existing != null) {
                    // A cached entry made with the other forceRefresh value yields an error
                    // stream, not a thrown exception.
                    result = existing.forceRefresh == forceRefresh ? existing.observable : EventStream.error(new NotificationConflictException(characteristic.getUuid(), !forceRefresh));
                } else {
                    // forceRefresh picks secondaryValue; otherwise primaryValue is written to the
                    // descriptor.
                    byte[] enableValue = forceRefresh ? q0.secondaryValue : q0.primaryValue;
                    EventSubject responseSubject = new EventSubject<>();
                    BluetoothGatt gatt = q0.gatt;
                    SetNotificationAction notificationAction = new SetNotificationAction(gatt, characteristic, true);
                    Completion setupCompletion = new ActionCompletable(notificationAction);
                    GattCallbackStreams callbackStreams = q0.callbackStreams;
                    DelayedStream changes = EventStream.merge(callbackStreams.disconnectionRouter.disconnectionErrors, callbackStreams.characteristicChanges).delay(0L, TimeUnit.SECONDS, callbackStreams.scheduler);
                    // Changes for any other key are dropped.
                    WebFileChooseListener keyFilter = new WebFileChooseListener(3, key);
                    MapStream filteredChanges = new FilterStream<>(changes, keyFilter).map(new EventMapper(1));
                    // andThen runs the notification setup first; changes are subscribed only after
                    // it completes.
                    EventStream setupStream = setupCompletion.andThen(StreamCompat.INSTANCE.wrap(filteredChanges));
                    DescriptorWriter descriptorWriter = q0.descriptorWriter;
                    MapStream notificationStream = setupStream.flatMap(new DescriptorWriteMapper(characteristic, callback, descriptorWriter, enableValue)).map(new ConcatMapper(responseSubject));
                    NotificationTeardown teardown = new NotificationTeardown(q0, responseSubject, key, characteristic, callback);
                    FinallyStream finallyStream = new FinallyStream<>(notificationStream, teardown);

                    // Disconnection errors are merged here as well as inside the change stream.
                    EventStream<Object> bleConfirmOperation = q0.callbackStreams.disconnectionRouter.disconnectionErrors;
                    if (bleConfirmOperation == null) {
                        throw new NullPointerException("other is null");
                    }
                    EventStream mergedStream = EventStream.merge(finallyStream, bleConfirmOperation);
                    Checks.verifyPositive(1, "bufferSize");
                    ReplayStream.BufferFactory bufferFactory = new ReplayStream.BufferFactory<>();
                    AtomicReference atomicReference = new AtomicReference<>();
                    ReplayStream.Source replaySource = new ReplayStream.Source<>(atomicReference, bufferFactory);
                    // Replay plus reference counting lets every subscriber share one subscription
                    // to the merged stream.
                    ConnectableStream replayStream = new ReplayStream<>(replaySource, mergedStream, atomicReference, bufferFactory);
                    RefCountStream cachedValue = new RefCountStream<>(replayStream instanceof ResettableStream ? new StreamWrapper<>(((ResettableStream) replayStream).source()) : replayStream);
                    result = cachedValue;
                    // Stored before anyone subscribes, so the next call with this key and the same
                    // forceRefresh reuses this stream.
                    q0.notificationCache.put(key, new CachedNotification(cachedValue, forceRefresh));
                }
                return result;
            }
        }
}
