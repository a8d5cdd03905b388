package app.ble;

import java.util.concurrent.TimeUnit;

import app.bridge.Logger;
import disposable.DisposableContainer;
import disposal.DisposalUtils;
import functions.ChannelCallback;
import observers.CallbackObserver;
import streamops.DelayedStream;
import streamops.TransformedStream;
import streamutil.StreamFunctions;

public final class GattSubscriber implements MultiWindowModeInfo, ConnectionLifecycle, ChannelCallback {
  public final DisposableContainer disposables = new DisposableContainer();
  public final TransformedStream subscription;
  @java.lang.Override
  public final void subscribe() {
    DisposableContainer container = this.disposables;
    CallbackObserver disposable = this.subscription.subscribe(this, StreamFunctions.ERROR_CONSUMER);
    DisposalUtils.replace(container.current, disposable);
  }
  @java.lang.Override
  public final void release() {
    // Disposes the whole container, stopping what subscribe placed there.
    this.disposables.dispose();
  }

  /**
   * The stream is only built here; nothing is delivered until subscribe runs.
   */
  public GattSubscriber(GattCallbackStreams connection) {
    // A zero delay on connection.scheduler changes no timing; it hands each event to that
    // scheduler.
    DelayedStream events = connection.withDisconnectionErrors(connection.mtuChanges).delay(0L, TimeUnit.SECONDS, connection.scheduler);
    Logger logger = new Logger();
    this.subscription = new TransformedStream<>(events, logger);
  }
  @java.lang.Override
  public final void accept(Object event) {
    Integer mtu = (Integer) event;
  }
}
