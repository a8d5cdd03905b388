/*
 * Appends timestamped lines to a file in the app's private files directory. The method is
 * synchronized on the class, so concurrent writers in this process do not mix their lines.
 */
package helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's own file log (files/app.log), one timestamped line per entry. */
public final class AppLog {

    public static final String LOG_FILE = "app.log";

    private AppLog() {
    }

    public static File logFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    public static synchronized void appendLog(Context context, String line) {
        // A null context is ignored silently and nothing is written.
        if (context == null) {
            return;
        }
        File file = logFile(context);
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // gives millisecond local time with US digits.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Opens in append mode, creating the file if needed, and closes it after each line.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            // Write failures only reach logcat; the caller never sees them.
            android.util.Log.w("AppLog", "appendLog failed: " + e.getMessage());
        }
    }
}
