package app.ble;

import android.bluetooth.BluetoothGatt;

import connection.OperationsProvider;
import gatt.PlatformInfo;
import inject.InstanceFactory;
import operations.OperationQueue;
import provider.ValueProvider;
import scanning.BluetoothScanAdapter;
import scanning.LegacyScanSetupFactory;
import scanning.ScanDispatcher;
import util.JsonUtils;

public final class GattOperationFactory implements InstanceFactory {
    public final int kind;
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;
    public final ValueProvider thirdProvider;
    @Override
    public final Object get() {
        // Kinds other than 0 and 1 go to the default branch.
        switch (kind) {
            case 0: {
                // The first provider must supply a non-null Boolean; null fails when unboxed.
                boolean enabled = ((Boolean) this.firstProvider.get()).booleanValue();
                // Only the selected provider is asked for its operation
                CharacteristicPropertyHandler readOperation = (CharacteristicPropertyHandler) (enabled ? this.secondProvider.get() : this.thirdProvider.get());
                // A null handler from the chosen provider fails here rather than at first use.
                JsonUtils.checkNotNull(readOperation);
                return readOperation;
            }
            case 1: {
                OperationQueue device = (OperationQueue) this.firstProvider.get();
                BluetoothGatt gatt = (BluetoothGatt) this.secondProvider.get();
                OperationsProvider session = (OperationsProvider) this.thirdProvider.get();

                // Arguments keep provider order: queue, gatt, then session.
                return new ServiceDiscoveryManager(
                        device,
                        gatt,
                        session);
            }
            default: {
                PlatformInfo platform = (PlatformInfo) this.firstProvider.get();
                ScanDispatcher dispatcher = (ScanDispatcher) this.secondProvider.get();
                BluetoothScanAdapter bluetooth = (BluetoothScanAdapter) this.thirdProvider.get();

                // Built from three providers only; the fourth value used by ScanSetupFactory has
                // no place here.
                return new LegacyScanSetupFactory(
                        platform,
                        dispatcher,
                        bluetooth);
            }
        }
    }

    /**
     * kind comes first here, unlike MultiProviderFactory where it is last.
     */
    public GattOperationFactory(int kind, ValueProvider firstProvider, ValueProvider secondProvider, InstanceFactory thirdProvider) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }
}
