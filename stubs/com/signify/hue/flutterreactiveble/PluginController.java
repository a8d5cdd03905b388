// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// hands a characteristic read's value to the notification stream.
package com.signify.hue.flutterreactiveble;

import android.util.Log;

import com.signify.hue.flutterreactiveble.ble.CharOperationResult;
import com.signify.hue.flutterreactiveble.channelhandlers.CharNotificationHandler;

public class PluginController {
    public final CharNotificationHandler charNotificationHandler;

    public PluginController(CharNotificationHandler charNotificationHandler) {
        this.charNotificationHandler = charNotificationHandler;
    }

    // A read answered: its value goes out like a notification; a failed read is logged.
    public static void a(PluginController controller, ProtobufModel.ReadCharacteristicRequest request, CharOperationResult result) {
        if (result.isSuccess()) {
            controller.charNotificationHandler.send(request.deviceId, request.characteristicUuid, result.value);
        } else {
            Log.w("PluginController", "read " + request.characteristicUuid + " failed: " + result.errorMessage);
        }
    }
}
