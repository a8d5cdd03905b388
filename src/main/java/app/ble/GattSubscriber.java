/*
 * Keeps a subscription to MTU changes alive while a connection is subscribed.
 * onConnectionSubscribed subscribes this object to the stream and stores the disposable, and
 * onConnectionUnsubscribed disposes it.
 */
package app.ble;

import java.util.concurrent.TimeUnit;

import com.polidea.rxandroidble2.exceptions.BleGattException;
import com.polidea.rxandroidble2.exceptions.BleGattOperationType;
import com.polidea.rxandroidble2.internal.connection.ConnectionSubscriptionWatcher;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;

public final class GattSubscriber implements ConnectionSubscriptionWatcher, Consumer {
  public final SerialDisposable disposables = new SerialDisposable();
  public final Observable subscription;
  @java.lang.Override
  public final void onConnectionSubscribed() {
    SerialDisposable container = this.disposables;
    // Errors go to the default error consumer; set disposes any earlier subscription held by the
    // SerialDisposable before storing the new one.
    Disposable disposable = this.subscription.subscribe(this, Functions.ERROR_CONSUMER);
    container.set(disposable);
  }
  @java.lang.Override
  public final void onConnectionUnsubscribed() {
    this.disposables.dispose();
  }

  public GattSubscriber(GattCallbackStreams connection) {
    // MTU changes are merged with disconnection errors and delayed by zero seconds on the
    // connection's scheduler, which moves delivery onto that scheduler.
    Observable events = connection.withDisconnectionErrors(connection.mtuChanges).delay(0L, TimeUnit.SECONDS, connection.scheduler);
    // Only GATT errors raised by an MTU change trigger a resubscribe; any other error ends the
    // stream.
    Predicate<Throwable> logger = error -> error instanceof BleGattException && ((BleGattException) error).getBleGattOperationType() == BleGattOperationType.ON_MTU_CHANGED;
    this.subscription = events.retry(logger);
  }
  @java.lang.Override
  public final void accept(Object event) {
    Integer mtu = (Integer) event;
  }
}
