package app.ble;

import client.BleService;

public interface ServiceEventListener {
    /**
     * Receives a single BleService.Event per call and returns nothing.
     */
    void onEvent(BleService.Event event);
}
