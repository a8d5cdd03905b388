package app.ble;

import client.Timeout;
import connection.OperationsProvider;
import connection.TimeoutConfiguration;
import gatt.AdapterWrapper;
import gatt.PermissionCheck;
import gatt.PermissionRequirements;
import inject.InstanceFactory;
import operations.OperationQueue;
import provider.ValueProvider;
import scanning.ExecutionHint;
import scanning.ScanCallbackHolder;
import scanning.ScanDispatcher;
import scanning.ScanOperationFactory;
import stream.TaskScheduler;

public final class BleComponentFactory implements InstanceFactory {
    public final int kind;
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;
    @Override
    public final Object get() {
        // kind picks the product; 5 and any other value above 4 reach the default branch.
        switch (kind) {
            case 0: {
                TaskScheduler adapter = (TaskScheduler) this.firstProvider.get();
                // The timeout and unit are read at get time, so the configuration holds the values
                // seen then.
                Timeout connectionConfig = (Timeout) this.secondProvider.get();

                // Argument order is timeout, unit, then scheduler, the reverse of provider order.
                return new TimeoutConfiguration(
                        connectionConfig.timeout,
                        connectionConfig.timeUnit,
                        adapter);
            }
            case 1: {
                OperationQueue device = (OperationQueue) this.firstProvider.get();
                OperationsProvider session = (OperationsProvider) this.secondProvider.get();

                return new DescriptorWriter(
                        device,
                        session);
            }
            case 2: {
                GattCallbackStreams connection = (GattCallbackStreams) this.firstProvider.get();
                ((Integer) this.secondProvider.get()).intValue();

                return new GattSubscriber(connection);
            }
            case 3: {
                // Each provider must supply the cast type or get throws ClassCastException.
                AdapterWrapper gatt = (AdapterWrapper) this.firstProvider.get();
                ScanCallbackHolder callback = (ScanCallbackHolder) this.secondProvider.get();

                return new ScanDispatcher(
                        gatt,
                        callback);
            }
            case 4: {
                ExecutionHint executionHint = (ExecutionHint) this.firstProvider.get();
                TaskScheduler executor = (TaskScheduler) this.secondProvider.get();

                return new ScanOperationFactory(
                        executionHint,
                        executor);
            }
            default: {
                PermissionCheck policy = (PermissionCheck) this.firstProvider.get();
                // The second provider must supply a String[][]; any other type throws
                // ClassCastException.
                String[][] cache = (String[][]) this.secondProvider.get();

                return new PermissionRequirements(
                        policy,
                        cache);
            }
        }
    }

    /**
     * kind comes first, then the two providers used by every case.
     */
    public BleComponentFactory(int kind, ValueProvider firstProvider, ValueProvider secondProvider) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }
}
