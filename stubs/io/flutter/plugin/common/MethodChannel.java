// Stand-in for the Flutter engine API (io.flutter.plugin.common.MethodChannel); the engine is not on
// Maven. Written from this app's callers only. With no Dart side, invokeMethod keeps each call in
// a list a run can read (getInvocations); the handler is registered with the messenger under the
// channel's name, where the Flutter side's calls reach it (BinaryMessenger.dispatch).
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final List<MethodCall> invocations = Collections.synchronizedList(new ArrayList<MethodCall>());

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    // App -> Dart: recorded, in order.
    public void invokeMethod(String method, Object arguments) {
        // The real MethodChannel sends the call to Dart over the messenger; here it is only
        // recorded.
        invocations.add(new MethodCall(method, arguments));
    }

    // A copy of the calls made so far.
    public List<MethodCall> getInvocations() {
        synchronized (invocations) {
            return new ArrayList<>(invocations);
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
