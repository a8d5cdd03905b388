/*
 * Wraps one descriptor write in an operation from the provider, puts it on the connection's queue,
 * and exposes the result only as completion or error.
 */
package app.ble;

import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;

import io.reactivex.Completable;

/**
 * Writes a descriptor through the connection's operation queue (RxAndroidBle's package-private
 * DescriptorWriter).
 */
public final class DescriptorWriter {
    public final ConnectionOperationQueue operationQueue;
    public final OperationsProvider operationsProvider;

    public DescriptorWriter(ConnectionOperationQueue operationQueue, OperationsProvider operationsProvider) {
        this.operationQueue = operationQueue;
        this.operationsProvider = operationsProvider;
    }

    /**
     * Completes once the queued write has been acknowledged by the device.
     */
    public final Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        // ignoreElements drops any item the queued operation emits and keeps only its terminal
        // event.
        return this.operationQueue.queue(this.operationsProvider.provideWriteDescriptor(descriptor, value)).ignoreElements();
    }
}
