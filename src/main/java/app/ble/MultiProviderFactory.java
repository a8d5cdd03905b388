/*
 * Provider that builds by kind from four providers, all read in order on each get call. Kind 0
 * gives a DeviceBundle, 1 GattCallbackStreams, 2 the background scanner, and any other kind the
 * API 21 scan setup builder. Unlike the other factories here, its constructor takes kind last.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;
import bleshadow.javax.inject.Provider;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.scan.AndroidScanObjectsConverter;
import com.polidea.rxandroidble2.internal.scan.BackgroundScannerImpl_Factory;
import com.polidea.rxandroidble2.internal.scan.InternalScanResultCreator;
import com.polidea.rxandroidble2.internal.scan.InternalToExternalScanResultConverter;
import com.polidea.rxandroidble2.internal.scan.ScanSettingsEmulator;
import com.polidea.rxandroidble2.internal.scan.ScanSetupBuilderImplApi21_Factory;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;
import com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper;
import io.reactivex.Scheduler;

public final class MultiProviderFactory implements Factory {
    /**
     * Negative values and values above 2 all land in the default branch.
     */
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;
    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                ConnectionOperationQueue device = (ConnectionOperationQueue) this.firstProvider.get();
                // The second provider must yield a ServiceHolder, or the cast below throws a
                // ClassCastException.
                Object holder = this.secondProvider.get();
                RxBleConnection service = (RxBleConnection) this.thirdProvider.get();
                OperationsProvider session = (OperationsProvider) this.fourthProvider.get();

                ServiceHolder deviceHolder = (ServiceHolder) holder;
                return new DeviceBundle(device, service, session);
            }
            case 1: {
                Scheduler observer = (Scheduler) this.firstProvider.get();
                GattHolder connectionHolder = (GattHolder) this.secondProvider.get();
                Object dispatcher = this.thirdProvider.get();
                Object stateBridge = this.fourthProvider.get();

                DisconnectionRouter tracker = (DisconnectionRouter) dispatcher;
                GattCallbackHolder holder = (GattCallbackHolder) stateBridge;
                // Arguments follow provider order: scheduler, GATT holder, disconnection router,
                // then callback holder; the two cast values throw if a provider supplies another
                // type.
                return new GattCallbackStreams(observer, connectionHolder, tracker, holder);
            }
            case 2: {
                RxBleAdapterWrapper adapterWrapper = (RxBleAdapterWrapper) this.firstProvider.get();
                AndroidScanObjectsConverter scanObjectsConverter = (AndroidScanObjectsConverter) this.secondProvider.get();
                InternalScanResultCreator resultCreator = (InternalScanResultCreator) this.thirdProvider.get();
                InternalToExternalScanResultConverter resultConverter = (InternalToExternalScanResultConverter) this.fourthProvider.get();

                // Passes all four values in provider order to the library's background scanner
                // factory.
                return BackgroundScannerImpl_Factory.newInstance(adapterWrapper, scanObjectsConverter, resultCreator, resultConverter);
            }
            default: {
                // Values reach ScanSetupBuilderImplApi21 in provider order: adapter wrapper, result
                // creator, settings emulator, scan objects converter.
                RxBleAdapterWrapper adapterWrapper = (RxBleAdapterWrapper) this.firstProvider.get();
                InternalScanResultCreator resultCreator = (InternalScanResultCreator) this.secondProvider.get();
                ScanSettingsEmulator settingsEmulator = (ScanSettingsEmulator) this.thirdProvider.get();
                AndroidScanObjectsConverter scanObjectsConverter = (AndroidScanObjectsConverter) this.fourthProvider.get();

                return ScanSetupBuilderImplApi21_Factory.newInstance(adapterWrapper, resultCreator, settingsEmulator, scanObjectsConverter);
            }
        }
    }
    /**
     * Kind comes last here; providers passed in another order would feed the wrong values to the
     * casts in get and fail at runtime.
     */
    public MultiProviderFactory(Provider firstProvider, Provider secondProvider, Provider thirdProvider, Provider fourthProvider, int kind) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }
}
