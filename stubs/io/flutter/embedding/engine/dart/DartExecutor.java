// Stand-in for the Flutter engine API (io.flutter.embedding.engine.dart.DartExecutor); the engine is
// not on Maven. There is no Dart VM here: it is only the BinaryMessenger channels are made on.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }
}
