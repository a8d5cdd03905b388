// Stand-in for the Flutter engine API (io.flutter.embedding.engine.systemchannels.KeyEventChannel);
// the engine is not on Maven. Only what a library-only branch of app.bridge.ResultDispatcher uses.
package io.flutter.embedding.engine.systemchannels;

import java.util.Map;

import org.json.JSONObject;

public final class KeyEventChannel {
    private KeyEventChannel() {
    }

    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    // Hands the framework's reply ({"handled": bool}, or a bare Boolean) on as one boolean.
    public static void a(EventResponseHandler handler, Object reply) {
        boolean handled;
        if (reply instanceof JSONObject) {
            handled = ((JSONObject) reply).optBoolean("handled", false);
        } else if (reply instanceof Map) {
            handled = Boolean.TRUE.equals(((Map<?, ?>) reply).get("handled"));
        } else {
            handled = Boolean.TRUE.equals(reply);
        }
        handler.onFrameworkResponse(handled);
    }
}
