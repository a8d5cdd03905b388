/*
 * Provider that returns the Integer 23 on each get, with one shared instance in the nested Holder.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;

public final class TwentyThreeSupplier implements Factory {
    @Override
    public final Object get() {
        return Integer.valueOf(23);
    }

    public static final class Holder {
        public static final TwentyThreeSupplier INSTANCE = new TwentyThreeSupplier();
    }
}
