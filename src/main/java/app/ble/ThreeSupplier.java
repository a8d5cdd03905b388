/*
 * Provider that returns the Integer 3 on each get, with one shared instance in the nested Holder.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;

public final class ThreeSupplier implements Factory {
    @Override
    public final Object get() {
        return Integer.valueOf(3);
    }

    public static final class Holder {
        public static final ThreeSupplier INSTANCE = new ThreeSupplier();
    }
}
