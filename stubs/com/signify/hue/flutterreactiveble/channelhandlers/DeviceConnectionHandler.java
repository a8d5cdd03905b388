// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the connection-state stream to Dart.
package com.signify.hue.flutterreactiveble.channelhandlers;

import com.signify.hue.flutterreactiveble.ble.ConnectionUpdate;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

public class DeviceConnectionHandler {
    public volatile EventChannel.EventSink connectDeviceSink;

    public static void a(DeviceConnectionHandler handler, ConnectionUpdate update) {
        EventChannel.EventSink sink = handler.connectDeviceSink;
        if (sink != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("deviceId", update.deviceId);
            event.put("connectionState", update.connectionState);
            if (update.errorMessage != null) {
                event.put("error", update.errorMessage);
            }
            sink.success(event);
        }
    }
}
