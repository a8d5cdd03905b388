package app.ble;

import client.BleService;

/**
 * Holds one BleService, set once at construction and never replaced.
 */
public final class ServiceHolder {
    public final BleService service;

    public ServiceHolder(BleService service) {
        this.service = service;
    }
}
