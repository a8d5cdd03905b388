// Stand-in for the Flutter engine API (io.flutter.plugin.common.BinaryMessenger); the engine is not
// on Maven. Written from this app's callers only: the transport a MethodChannel runs on, which
// keeps each channel's handler under the channel's name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    // The handler of the channel called name (null removes it).
    void setMessageHandler(String name, MethodChannel.MethodCallHandler handler);

    // Dart -> app: hands the call to the handler registered under name, or answers notImplemented
    // without one.
    void dispatch(String name, MethodCall call, MethodChannel.Result result);
}
