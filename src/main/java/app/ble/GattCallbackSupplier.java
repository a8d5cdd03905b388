/*
 * Provider that creates a new GattCallbackHolder on each get call; Holder keeps one shared
 * supplier instance.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;

public final class GattCallbackSupplier implements Factory {
  @Override
  public final Object get() {
    return new GattCallbackHolder();
  }

  public static final class Holder {
    public static final GattCallbackSupplier INSTANCE = new GattCallbackSupplier();
  }
}
