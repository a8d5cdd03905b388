/*
 * Callable that returns the services the connection's BluetoothGatt lists at the moment of the
 * call, not at construction.
 */
package app.ble;

import java.util.concurrent.Callable;

public final class ServicesCallable implements Callable {
        public final ServiceDiscoveryManager connection;

        public ServicesCallable(ServiceDiscoveryManager connection) {
                this.connection = connection;
        }

        @Override
        public final Object call() {
                return this.connection.gatt.getServices();
        }
}
