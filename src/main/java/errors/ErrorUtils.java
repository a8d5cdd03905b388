/*
 * Builds the null-parameter message from the current thread's stack and trims a throwable's trace
 * in place. Both work on stack frames only, so their results depend on the call depth at which
 * they are used.
 */
package errors;

/**
 * The two Kotlin null-check helpers NativeMethodHandler.checkNotNull uses (kotlin.jvm.internal
 * Intrinsics keeps them private): the message for a null parameter, and the stack trace cut so it
 * starts at the caller of the check.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static String parameterNullMessage(String paramName) {
        // The frame index assumes a fixed call depth: calling this other than directly from the
        // check names the wrong method, and a trace of three frames or fewer gives "?".
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // [0] getStackTrace, [1] this method, [2] the check, [3] the method whose parameter is null.
        String where = trace.length > 3 ? trace[3].getClassName() + "." + trace[3].getMethodName() : "?";
        return "Parameter specified as non-null is null: method " + where + ", parameter " + paramName;
    }

    // Drops the frames up to and including the last one of classNameToDrop's caller chain.
    public static <T extends Throwable> T sanitizeStackTrace(String classNameToDrop, T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        // The whole trace is scanned, so the last match wins: with matches at 1 and 4 in 8 frames,
        // frames 5 to 7 are kept.
        for (int i = 0; i < trace.length; i++) {
            if (classNameToDrop.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        // With no match the trace is left as it is.
        if (last >= 0) {
            StackTraceElement[] kept = new StackTraceElement[trace.length - last - 1];
            System.arraycopy(trace, last + 1, kept, 0, kept.length);
            throwable.setStackTrace(kept);
        }
        return throwable;
    }
}
