/*
 * A holder that bundles the connection's operation queue, gatt and operations provider for service
 * discovery. It stores them as given and does no work itself.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;

/**
 * What service discovery works with: the connection's operation queue, its gatt and the
 * operations provider (RxAndroidBle's package-private ServiceDiscoveryManager).
 */
public final class ServiceDiscoveryManager {
    public final ConnectionOperationQueue operationQueue;
    /**
     * The gatt of the same connection that the queue serves.
     */
    public final BluetoothGatt gatt;
    public final OperationsProvider operationsProvider;

    public ServiceDiscoveryManager(ConnectionOperationQueue operationQueue, BluetoothGatt gatt, OperationsProvider operationsProvider) {
        this.operationQueue = operationQueue;
        this.gatt = gatt;
        this.operationsProvider = operationsProvider;
    }
}
