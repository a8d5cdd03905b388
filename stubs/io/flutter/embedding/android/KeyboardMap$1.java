// Stand-in for the Flutter engine API (io.flutter.embedding.android.KeyboardMap$1, the engine's
// key-code table); the engine is not on Maven. Only the map type NativeMethodHandler.putLongAndReturn takes.
package io.flutter.embedding.android;

import java.util.HashMap;

public class KeyboardMap$1 extends HashMap<Long, Long> {
}
