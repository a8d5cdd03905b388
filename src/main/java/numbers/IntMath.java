/*
 * Multiplies two ints with Java wrap-around: combine(65536, 65536) gives 0, not 2^32.
 */
package numbers;

/** Int arithmetic NativeMethodHandler.hashAndOffset uses. */
public final class IntMath {
    private IntMath() {
    }

    // The value scaled by the factor (int arithmetic: wraps on overflow).
    public static int combine(int value, int factor) {
        return value * factor;
    }
}
