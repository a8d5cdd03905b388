// Stand-in for the Flutter engine API (io.flutter.embedding.android.KeyEmbedderResponder); the engine
// is not on Maven. Only the static hook a library-only branch of java2js.RequestFailureTask calls.
package io.flutter.embedding.android;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class KeyEmbedderResponder {
    // Keys held down: physical key -> logical key.
    public final Map<Long, Long> pressingRecords = new HashMap<>();

    // Records the pair as pressed on ACTION_DOWN and as released otherwise.
    public static void a(KeyEmbedderResponder responder, KeyboardMap.KeyPair pair, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            responder.pressingRecords.put(pair.physicalKey, pair.logicalKey);
        } else {
            responder.pressingRecords.remove(pair.physicalKey);
        }
    }
}
