/*
 * Opens an Android async trace section with the given name and cookie.
 */
package app.task;

import android.os.Trace;

public final class TraceUtils {
    public static void beginSection(int cookie, String sectionName) {
        Trace.beginAsyncSection(sectionName, cookie);
    }
}
