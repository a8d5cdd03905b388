/*
 * Records the first disconnection error of a connection and replays it as an error to every
 * current and later subscriber of disconnectionErrors. GattCallbackStreams feeds it from the gatt
 * callback and merges its error stream into other streams.
 */
package app.ble;

import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Keeps the first error that ended the connection and hands it to every stream of the
 * connection (RxAndroidBle's package-private DisconnectionRouter).
 */
public final class DisconnectionRouter {
    /**
     * A BehaviorSubject keeps its last value, so subscribers that arrive after the disconnection
     * still receive it.
     */
    private final BehaviorSubject<BleException> firstDisconnection = BehaviorSubject.create();

    /**
     * Emits no items; errors with the first disconnection, also for late subscribers.
     */
    public final Observable<Object> disconnectionErrors = firstDisconnection.take(1).flatMap(error -> Observable.<Object>error(error));

    /**
     * Only the first call counts; later disconnections are ignored.
     */
    public final synchronized void onDisconnected(BleException error) {
        // The hasValue check and onNext run under the method's lock, so two racing disconnections
        // cannot both be recorded.
        if (!this.firstDisconnection.hasValue()) {
            this.firstDisconnection.onNext(error);
        }
    }
}
