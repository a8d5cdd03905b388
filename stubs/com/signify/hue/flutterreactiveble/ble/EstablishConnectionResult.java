// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the outcome of a connection attempt (errorMessage null when the device is connected).
package com.signify.hue.flutterreactiveble.ble;

public final class EstablishConnectionResult {
    public final String deviceId;
    public final String errorMessage;

    public EstablishConnectionResult(String deviceId, String errorMessage) {
        this.deviceId = deviceId;
        this.errorMessage = errorMessage;
    }

    public boolean isConnected() {
        return errorMessage == null;
    }
}
