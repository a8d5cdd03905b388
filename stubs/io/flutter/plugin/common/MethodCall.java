// Stand-in for the Flutter engine API (io.flutter.plugin.common.MethodCall); the engine is not on
// Maven. Written from this app's callers only.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
