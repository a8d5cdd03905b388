// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the test of which errors a BLE operation is retried on.
package com.signify.hue.flutterreactiveble.ble;

import com.polidea.rxandroidble2.exceptions.BleException;

public final class ReactiveBleClient {
    private ReactiveBleClient() {
    }

    // Retry on errors of the BLE stack (RxAndroidBle's BleException and its kinds), not on others.
    public static boolean d(Throwable throwable) {
        return throwable instanceof BleException;
    }
}
