/*
 * Groups the operation queue, RxBleConnection and operations provider of one connection so they
 * travel as one object; MultiProviderFactory kind 0 builds it.
 */
package app.ble;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;

public final class DeviceBundle {
    public final ConnectionOperationQueue device;
    public final RxBleConnection service;
    public final OperationsProvider session;

    public DeviceBundle(ConnectionOperationQueue device, RxBleConnection service, OperationsProvider session) {
        this.device = device;
        this.service = service;
        this.session = session;
    }
}
