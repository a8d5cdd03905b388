package app.ble;

import gatt.PropertyDescriber;
import inject.InstanceFactory;

public final class JobSupplier implements InstanceFactory {
    @Override
    public final Object get() {
        // Each call returns a new PropertyDescriber; INSTANCE holds no state.
        return new PropertyDescriber();
    }

    public static final class Holder {
        public static final JobSupplier INSTANCE = new JobSupplier();
    }
}
