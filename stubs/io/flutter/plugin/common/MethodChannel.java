// Stand-in for the Flutter engine API (io.flutter.plugin.common.MethodChannel); the engine is not on
// Maven. Written from this app's callers only. With no Dart side, invokeMethod keeps each call in
// a list a run can read (getInvocations), and the registered handler can be driven the way the
// engine would drive it (getMethodCallHandler / dispatch).
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final List<MethodCall> invocations = Collections.synchronizedList(new ArrayList<MethodCall>());
    private volatile MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public BinaryMessenger getMessenger() {
        return messenger;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public MethodCallHandler getMethodCallHandler() {
        return handler;
    }

    // App -> Dart: recorded, in order.
    public void invokeMethod(String method, Object arguments) {
        invocations.add(new MethodCall(method, arguments));
    }

    // A copy of the calls made so far.
    public List<MethodCall> getInvocations() {
        synchronized (invocations) {
            return new ArrayList<>(invocations);
        }
    }

    // Dart -> app: hands the call to the registered handler, or answers notImplemented without one.
    public void dispatch(MethodCall call, Result result) {
        MethodCallHandler current = handler;
        if (current == null) {
            result.notImplemented();
        } else {
            current.onMethodCall(call, result);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
