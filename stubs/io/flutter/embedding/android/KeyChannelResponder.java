// Stand-in for the Flutter engine API (io.flutter.embedding.android.KeyChannelResponder); the engine
// is not on Maven. Only the static hook a library-only branch of ResultDispatcher calls.
package io.flutter.embedding.android;

public final class KeyChannelResponder {
    private KeyChannelResponder() {
    }

    // Passes the framework's answer to the waiting callback.
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean handled) {
        callback.onKeyEventHandled(handled);
    }
}
