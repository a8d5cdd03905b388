// Stand-in for the flutter_reactive_ble plugin (not served; its classes are reached only from the
// plugin-internal branches of the app's merged dispatchers). Written from those callers only:
// the two request messages the app's dispatchers carry.
package com.signify.hue.flutterreactiveble;

public final class ProtobufModel {
    private ProtobufModel() {
    }

    public static final class ReadCharacteristicRequest {
        public final String deviceId;
        public final String characteristicUuid;

        public ReadCharacteristicRequest(String deviceId, String characteristicUuid) {
            this.deviceId = deviceId;
            this.characteristicUuid = characteristicUuid;
        }
    }

    public static final class NotifyCharacteristicRequest {
        public final String deviceId;
        public final String characteristicUuid;

        public NotifyCharacteristicRequest(String deviceId, String characteristicUuid) {
            this.deviceId = deviceId;
            this.characteristicUuid = characteristicUuid;
        }
    }
}
