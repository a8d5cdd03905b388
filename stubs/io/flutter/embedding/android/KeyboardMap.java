// Stand-in for the Flutter engine API (io.flutter.embedding.android.KeyboardMap); the engine is not on
// Maven. Only the KeyPair type a library-only branch of java2js.RequestFailureTask casts to.
package io.flutter.embedding.android;

public final class KeyboardMap {
    private KeyboardMap() {
    }

    public static final class KeyPair {
        public final long physicalKey;
        public final long logicalKey;

        public KeyPair(long physicalKey, long logicalKey) {
            this.physicalKey = physicalKey;
            this.logicalKey = logicalKey;
        }
    }
}
