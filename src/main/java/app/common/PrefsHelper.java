/*
 * Reads and writes string values in the private preferences file "App".
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    public static String getPreference(Context context, String key) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public static void putPreference(Context context, String key, String value) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

}
