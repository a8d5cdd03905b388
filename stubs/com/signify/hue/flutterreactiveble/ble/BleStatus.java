// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the adapter states the plugin reports, with the code sent to Dart.
package com.signify.hue.flutterreactiveble.ble;

public enum BleStatus {
    UNKNOWN(0), UNSUPPORTED(1), UNAUTHORIZED(2), POWERED_OFF(3), LOCATION_SERVICES_DISABLED(4), READY(5);

    public final int code;

    BleStatus(int code) {
        this.code = code;
    }
}
