/*
 * Provider that picks one of three builds by kind, using up to three providers queried on each get
 * call. Kind 0 chooses between two characteristic property handlers by a Boolean flag, and kind 1
 * assembles a ServiceDiscoveryManager. Any other kind returns the API 18 scan setup builder.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import bleshadow.dagger.internal.Factory;
import bleshadow.dagger.internal.Preconditions;
import bleshadow.javax.inject.Provider;
import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.scan.InternalScanResultCreator;
import com.polidea.rxandroidble2.internal.scan.ScanSettingsEmulator;
import com.polidea.rxandroidble2.internal.scan.ScanSetupBuilderImplApi18_Factory;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;
import com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper;

public final class GattOperationFactory implements Factory {
    /**
     * 0 and 1 select their own cases; every other value, negatives included, reaches the default.
     */
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // Unboxing throws if the flag provider yields null; true takes the second
                // provider's handler and false takes the third's.
                boolean enabled = ((Boolean) this.firstProvider.get()).booleanValue();
                // Only the selected provider is asked for its operation
                CharacteristicPropertyHandler readOperation = (CharacteristicPropertyHandler) (enabled ? this.secondProvider.get() : this.thirdProvider.get());
                // Throws if the chosen provider returned null instead of a handler.
                Preconditions.checkNotNullFromProvides(readOperation);
                return readOperation;
            }
            case 1: {
                ConnectionOperationQueue device = (ConnectionOperationQueue) this.firstProvider.get();
                BluetoothGatt gatt = (BluetoothGatt) this.secondProvider.get();
                OperationsProvider session = (OperationsProvider) this.thirdProvider.get();

                return new ServiceDiscoveryManager(
                        device,
                        gatt,
                        session);
            }
            default: {
                RxBleAdapterWrapper adapterWrapper = (RxBleAdapterWrapper) this.firstProvider.get();
                InternalScanResultCreator resultCreator = (InternalScanResultCreator) this.secondProvider.get();
                ScanSettingsEmulator settingsEmulator = (ScanSettingsEmulator) this.thirdProvider.get();

                // Built from three providers only; the fourth value used by ScanSetupBuilderImplApi21
                // has no place here.
                return ScanSetupBuilderImplApi18_Factory.newInstance(
                        adapterWrapper,
                        resultCreator,
                        settingsEmulator);
            }
        }
    }

    /**
     * The third parameter is typed Factory rather than Provider, so callers must pass a Factory
     * there.
     */
    public GattOperationFactory(int kind, Provider firstProvider, Provider secondProvider, Factory thirdProvider) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }
}
