/*
 * Provider that returns a new, empty GattHolder on each get call, with one shared instance kept in
 * the nested Holder.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;

public final class BleGattHolderFactory implements Factory {
    @Override
    public final Object get() {
        return new GattHolder();
    }

    public static final class Holder {
        public static final BleGattHolderFactory INSTANCE = new BleGattHolderFactory();
    }
}
