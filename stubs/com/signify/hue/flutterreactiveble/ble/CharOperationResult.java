// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the outcome of a characteristic read: the value, or an error message.
package com.signify.hue.flutterreactiveble.ble;

public final class CharOperationResult {
    public final byte[] value;
    public final String errorMessage;

    public CharOperationResult(byte[] value, String errorMessage) {
        this.value = value;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }
}
