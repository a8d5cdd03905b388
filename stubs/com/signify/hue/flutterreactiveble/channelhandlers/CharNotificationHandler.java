// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// sends characteristic values to Dart's event sink.
package com.signify.hue.flutterreactiveble.channelhandlers;

import com.signify.hue.flutterreactiveble.ProtobufModel;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;

public class CharNotificationHandler {
    public volatile EventChannel.EventSink charNotificationSink;

    public void send(String deviceId, String characteristicUuid, byte[] value) {
        EventChannel.EventSink sink = charNotificationSink;
        if (sink != null) {
            Map<String, Object> event = new HashMap<>();
            event.put("deviceId", deviceId);
            event.put("characteristic", characteristicUuid);
            event.put("value", value);
            sink.success(event);
        }
    }

    // A notification of the subscribed characteristic arrived.
    public static void b(CharNotificationHandler handler, ProtobufModel.NotifyCharacteristicRequest request, byte[] value) {
        handler.send(request.deviceId, request.characteristicUuid, value);
    }
}
