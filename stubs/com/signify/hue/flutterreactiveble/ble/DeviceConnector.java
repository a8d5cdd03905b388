// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// keeps the latest connection result per device.
package com.signify.hue.flutterreactiveble.ble;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceConnector {
    public final Map<String, EstablishConnectionResult> connectionResults = new ConcurrentHashMap<>();

    // The connection attempt for deviceId ended with result.
    public static void l(DeviceConnector connector, String deviceId, EstablishConnectionResult result) {
        connector.connectionResults.put(deviceId, result);
    }
}
