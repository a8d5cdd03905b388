// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// sends the adapter state to Dart's event sink.
package com.signify.hue.flutterreactiveble.channelhandlers;

import com.signify.hue.flutterreactiveble.ble.BleStatus;

import io.flutter.plugin.common.EventChannel;

public final class BleStatusHandler {
    private BleStatusHandler() {
    }

    // The state could not be read: Dart is told it is unknown.
    public static void a(EventChannel.EventSink sink, Throwable error) {
        sink.success(BleStatus.UNKNOWN.code);
    }

    public static void c(EventChannel.EventSink sink, BleStatus status) {
        sink.success(status.code);
    }
}
