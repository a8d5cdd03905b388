// Stand-in for the Flutter engine API (io.flutter.embedding.engine.plugins.PluginRegistry); the engine
// is not on Maven. The engine's set of attached plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
