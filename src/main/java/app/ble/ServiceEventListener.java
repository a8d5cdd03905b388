package app.ble;

import com.polidea.rxandroidble2.RxBleConnection;

public interface ServiceEventListener {
    /**
     * Receives a single RxBleConnectionState per call and returns nothing.
     */
    void onEvent(RxBleConnection.RxBleConnectionState event);
}
