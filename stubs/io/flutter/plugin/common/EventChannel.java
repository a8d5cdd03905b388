// Stand-in for the Flutter engine API (io.flutter.plugin.common.EventChannel); the engine is not on
// Maven. Only the EventSink type that library-only branches cast to.
package io.flutter.plugin.common;

public final class EventChannel {
    private EventChannel() {
    }

    public interface EventSink {
        void success(Object event);
    }
}
