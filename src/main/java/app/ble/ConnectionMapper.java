/*
 * Turns a timeout configuration into one service discovery result for the connection held by a
 * ServiceDiscoveryManager.
 */
package app.ble;

import com.polidea.rxandroidble2.internal.operations.ServiceDiscoveryOperation;
import com.polidea.rxandroidble2.internal.operations.TimeoutConfiguration;
import io.reactivex.functions.Function;

public final class ConnectionMapper implements Function {
    public final ServiceDiscoveryManager connection;

    public ConnectionMapper(ServiceDiscoveryManager connection) {
        this.connection = connection;
    }

    @Override
    public final Object apply(Object o) {
        TimeoutConfiguration request = (TimeoutConfiguration) o;
        ServiceDiscoveryOperation servicesRequest = this.connection.operationsProvider.provideServiceDiscoveryOperation(request.timeout, request.timeoutTimeUnit);
        // The operation runs through the connection's operation queue; firstOrError turns the
        // stream into a Single that fails if the stream completes without an item.
        return this.connection.operationQueue.queue(servicesRequest).firstOrError();
    }
}
