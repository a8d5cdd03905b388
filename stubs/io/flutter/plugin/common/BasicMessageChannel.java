// Stand-in for the Flutter engine API (io.flutter.plugin.common.BasicMessageChannel); the engine is
// not on Maven. Only the Reply callback type a library-only branch implements.
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    private BasicMessageChannel() {
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
