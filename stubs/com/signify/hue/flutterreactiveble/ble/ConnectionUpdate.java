// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// one change of a device's connection state (errorMessage null when there was no error).
package com.signify.hue.flutterreactiveble.ble;

public final class ConnectionUpdate {
    public final String deviceId;
    public final int connectionState;
    public final String errorMessage;

    public ConnectionUpdate(String deviceId, int connectionState, String errorMessage) {
        this.deviceId = deviceId;
        this.connectionState = connectionState;
        this.errorMessage = errorMessage;
    }
}
