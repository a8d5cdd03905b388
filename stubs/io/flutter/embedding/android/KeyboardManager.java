// Stand-in for the Flutter engine API (io.flutter.embedding.android.KeyboardManager); the engine is
// not on Maven. Only the callback type a library-only branch of ResultDispatcher casts to.
package io.flutter.embedding.android;

public final class KeyboardManager {
    private KeyboardManager() {
    }

    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean canHandleEvent);
        }
    }
}
