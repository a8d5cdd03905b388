// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the type of a connection attempt's outcome, which they cast to and keep per device.
package com.signify.hue.flutterreactiveble.ble;

public final class EstablishConnectionResult {
    private EstablishConnectionResult() {
    }
}
