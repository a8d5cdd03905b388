// Stand-in for the Flutter engine API (io.flutter.embedding.engine.FlutterEngine); the engine is not
// on Maven. Holds a DartExecutor (the messenger for channels) and attaches the plugins added to it.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public FlutterEngine(Context context) {
        Context app = context.getApplicationContext();
        // The real FlutterEngine loads the native engine and runs Dart; this constructor only
        // builds the plugin binding.
        binding = new FlutterPlugin.FlutterPluginBinding(app != null ? app : context, dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    // A plugin is attached once, when it is first added.
    public PluginRegistry getPlugins() {
        return plugin -> {
            if (!plugins.containsKey(plugin.getClass())) {
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(binding);
            }
        };
    }
}
