package app.ble;

import com.polidea.rxandroidble2.RxBleConnection;

/**
 * Holds one RxBleConnection, set once at construction and never replaced.
 */
public final class ServiceHolder {
    public final RxBleConnection service;

    public ServiceHolder(RxBleConnection service) {
        this.service = service;
    }
}
