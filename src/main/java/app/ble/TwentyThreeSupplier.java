package app.ble;

import inject.InstanceFactory;

public final class TwentyThreeSupplier implements InstanceFactory {
    @Override
    public final Object get() {
        // Returns the same boxed 23 on every call; INSTANCE holds no state.
        return Integer.valueOf(23);
    }

    public static final class Holder {
        public static final TwentyThreeSupplier INSTANCE = new TwentyThreeSupplier();
    }
}
