// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the scan stream to Dart; a scan error is kept and sent on.
package com.signify.hue.flutterreactiveble.channelhandlers;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

public class ScanDevicesHandler {
    public volatile EventChannel.EventSink scanDevicesSink;
    public volatile Throwable lastError;

    public static void b(ScanDevicesHandler handler, Throwable error) {
        handler.lastError = error;
        EventChannel.EventSink sink = handler.scanDevicesSink;
        if (sink != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("error", String.valueOf(error.getMessage()));
            sink.success(event);
        }
    }
}
