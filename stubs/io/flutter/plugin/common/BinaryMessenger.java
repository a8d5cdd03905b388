// Stand-in for the Flutter engine API (io.flutter.plugin.common.BinaryMessenger); the engine is not
// on Maven. Written from this app's callers only: a marker for the transport a MethodChannel runs on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
