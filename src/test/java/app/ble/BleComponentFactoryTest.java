/*
 * Wires the GATT callback streams with a trampoline scheduler and a fixed disconnection router,
 * builds the MTU watcher from them and drives it with a shadow BluetoothGatt. A failed MTU change
 * must leave the watcher subscribed, and a lost connection must end it.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.polidea.rxandroidble2.exceptions.BleGattException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class BleComponentFactoryTest {

    /**
     * Restores RxJava's global hooks so the error handler set in the test does not leak into other
     * tests.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void builtMtuWatcherOutlivesAFailedMtuChangeButNotALostConnection() {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects the errors that reach RxJava with no subscriber to take them.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        DisconnectionRouter router = new DisconnectionRouter();
        GattCallbackStreams streams = (GattCallbackStreams) new MultiProviderFactory(Schedulers::trampoline,
                BleGattHolderFactory.Holder.INSTANCE, () -> router, GattCallbackSupplier.Holder.INSTANCE, 1).get();
        GattSubscriber watcher = (GattSubscriber) new BleComponentFactory(2, () -> streams, ThreeSupplier.Holder.INSTANCE).get();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));

        watcher.onConnectionSubscribed();
        streams.callback.onMtuChanged(gatt, 23, BluetoothGatt.GATT_FAILURE);
        assertFalse(watcher.disposables.get().isDisposed());
        // New state 0 means disconnected, and this ends the watcher's subscriptions.
        streams.callback.onConnectionStateChange(gatt, 133, 0);
        assertTrue(watcher.disposables.get().isDisposed());
        // Exactly one error reached the global handler, and it wraps a BleGattException.
        assertEquals(1, unhandled.size());
        assertTrue(unhandled.get(0).getCause() instanceof BleGattException);
        // The holder keeps the gatt instance seen in the callbacks.
        assertSame(gatt, streams.gattHolder.gattRef.get());
    }
}
