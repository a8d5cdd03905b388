package app.ble;

import client.BleService;
import connection.OperationsProvider;
import operations.OperationQueue;

/**
 * Holder pairing a device queue with its service and session; fields never change after
 * construction.
 */
public final class DeviceBundle {
    public final OperationQueue device;
    public final BleService service;
    public final OperationsProvider session;

    public DeviceBundle(OperationQueue device, BleService service, OperationsProvider session) {
        this.device = device;
        this.service = service;
        this.session = session;
    }
}
