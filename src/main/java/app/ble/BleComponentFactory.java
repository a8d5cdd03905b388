/*
 * A single provider class that builds six RxAndroidBle objects, chosen by kind; each get call
 * reads both providers in order and returns a new object built from their values. Kind 0 gives a
 * timeout configuration, 1 a DescriptorWriter, 2 a GattSubscriber, 3 a scan result creator, and 4
 * the API 24 scan precondition verifier wrapping the API 18 one. Any other kind gives a scan
 * permission checker.
 */
package app.ble;

import bleshadow.dagger.internal.Factory;
import bleshadow.javax.inject.Provider;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.internal.operations.OperationsProvider;
import com.polidea.rxandroidble2.internal.operations.TimeoutConfiguration;
import com.polidea.rxandroidble2.internal.scan.InternalScanResultCreator;
import com.polidea.rxandroidble2.internal.scan.IsConnectableChecker;
import com.polidea.rxandroidble2.internal.scan.ScanPreconditionsVerifierApi18;
import com.polidea.rxandroidble2.internal.scan.ScanPreconditionsVerifierApi24;
import com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue;
import com.polidea.rxandroidble2.internal.util.CheckerPermission;
import com.polidea.rxandroidble2.internal.util.CheckerScanPermission_Factory;
import com.polidea.rxandroidble2.internal.util.ScanRecordParser;
import io.reactivex.Scheduler;

public final class BleComponentFactory implements Factory {
    /**
     * Selects the branch in get; negative values and values above 4 all fall to the default
     * branch.
     */
    public final int kind;
    public final Provider firstProvider;
    public final Provider secondProvider;
    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                Scheduler adapter = (Scheduler) this.firstProvider.get();
                Timeout connectionConfig = (Timeout) this.secondProvider.get();

                // Copies the timeout and its unit out of the Timeout so the configuration carries
                // the scheduler alongside them.
                return new TimeoutConfiguration(
                        connectionConfig.timeout,
                        connectionConfig.timeUnit,
                        adapter);
            }
            case 1: {
                ConnectionOperationQueue device = (ConnectionOperationQueue) this.firstProvider.get();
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
                ScanRecordParser gatt = (ScanRecordParser) this.firstProvider.get();
                IsConnectableChecker callback = (IsConnectableChecker) this.secondProvider.get();

                return new InternalScanResultCreator(
                        gatt,
                        callback);
            }
            case 4: {
                ScanPreconditionsVerifierApi18 executionHint = (ScanPreconditionsVerifierApi18) this.firstProvider.get();
                Scheduler executor = (Scheduler) this.secondProvider.get();

                // The API 24 verifier receives the API 18 verifier from the first provider and a
                // scheduler from the second.
                return new ScanPreconditionsVerifierApi24(
                        executionHint,
                        executor);
            }
            default: {
                CheckerPermission policy = (CheckerPermission) this.firstProvider.get();
                // The second provider must supply the permission groups as an array of String
                // arrays, or this cast throws.
                String[][] cache = (String[][]) this.secondProvider.get();

                return CheckerScanPermission_Factory.newInstance(
                        policy,
                        cache);
            }
        }
    }

    public BleComponentFactory(int kind, Provider firstProvider, Provider secondProvider) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }
}
