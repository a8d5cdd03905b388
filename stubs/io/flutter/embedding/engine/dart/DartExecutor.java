// Stand-in for the Flutter engine API (io.flutter.embedding.engine.dart.DartExecutor); the engine is
// not on Maven. There is no Dart VM here: it is the BinaryMessenger channels are made on; it keeps
// each channel's handler by name and hands it the calls the Flutter side makes on that name.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String name, MethodChannel.MethodCallHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public void dispatch(String name, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(name);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
