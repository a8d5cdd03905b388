package app.ble;

import connection.DiscoveryOperation;
import connection.TimeoutConfiguration;
import functions.Mapper;

public final class ConnectionMapper implements Mapper {
    public final ServiceDiscoveryManager connection;

    public ConnectionMapper(ServiceDiscoveryManager connection) {
        this.connection = connection;
    }

    @Override
    public final Object apply(Object o) {
        // The request's timeout and unit bound the discovery; only the first result of the queued
        // operation is returned.
        TimeoutConfiguration request = (TimeoutConfiguration) o;
        DiscoveryOperation servicesRequest = this.connection.operationsProvider.provideDiscoveryOperation(request.timeout, request.timeoutUnit);
        return this.connection.operationQueue.queue(servicesRequest).firstResult();
    }
}
