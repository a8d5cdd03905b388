package app.ble;

import client.BleService;
import connection.OperationsProvider;
import gatt.PlatformInfo;
import inject.InstanceFactory;
import operations.OperationQueue;
import provider.ValueProvider;
import scanning.BluetoothScanAdapter;
import scanning.DefaultScanSetup;
import scanning.ScanDispatcher;
import scanning.ScanOptions;
import scanning.ScanSetupFactory;
import scanning.ScannerSet;
import stream.TaskScheduler;

/**
 * kind, fixed at construction, picks what get builds; each case fixes which type every provider
 * must supply.
 */
public final class MultiProviderFactory implements InstanceFactory {
    public final int kind;
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;
    public final ValueProvider thirdProvider;
    public final ValueProvider fourthProvider;
    @Override
    public final Object get() {
        // Kinds other than 0, 1 and 2 all fall to the default branch.
        switch (kind) {
            case 0: {
                // A provider that supplies another type throws ClassCastException at its cast.
                OperationQueue device = (OperationQueue) this.firstProvider.get();
                Object holder = this.secondProvider.get();
                BleService service = (BleService) this.thirdProvider.get();
                OperationsProvider session = (OperationsProvider) this.fourthProvider.get();

                ServiceHolder deviceHolder = (ServiceHolder) holder;
                return new DeviceBundle(device, service, session);
            }
            case 1: {
                // For kind 1 the third provider must supply a DisconnectionRouter and the fourth a
                // GattCallbackHolder.
                TaskScheduler observer = (TaskScheduler) this.firstProvider.get();
                GattHolder connectionHolder = (GattHolder) this.secondProvider.get();
                Object dispatcher = this.thirdProvider.get();
                Object stateBridge = this.fourthProvider.get();

                DisconnectionRouter tracker = (DisconnectionRouter) dispatcher;
                GattCallbackHolder holder = (GattCallbackHolder) stateBridge;
                return new GattCallbackStreams(observer, connectionHolder, tracker, holder);
            }
            case 2: {
                PlatformInfo platform = (PlatformInfo) this.firstProvider.get();
                ScannerSet dispatcher = (ScannerSet) this.secondProvider.get();
                ScanDispatcher scanners = (ScanDispatcher) this.thirdProvider.get();
                ScanOptions options = (ScanOptions) this.fourthProvider.get();

                return new DefaultScanSetup();
            }
            default: {
                // Values reach ScanSetupFactory in provider order: platform, dispatcher, adapter,
                // scanner set.
                PlatformInfo platform = (PlatformInfo) this.firstProvider.get();
                ScanDispatcher dispatcher = (ScanDispatcher) this.secondProvider.get();
                BluetoothScanAdapter bluetooth = (BluetoothScanAdapter) this.thirdProvider.get();
                ScannerSet scanners = (ScannerSet) this.fourthProvider.get();

                return new ScanSetupFactory(platform, dispatcher, bluetooth, scanners);
            }
        }
    }
    /**
     * Unlike the other factories here, kind is the last argument.
     */
    public MultiProviderFactory(ValueProvider firstProvider, ValueProvider secondProvider, ValueProvider thirdProvider, ValueProvider fourthProvider, int kind) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }
}
