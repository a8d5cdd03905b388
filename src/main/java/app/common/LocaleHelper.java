/*
 * Reads the stored locale and converts dp to pixels; PrefsHelper supplies storage.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

public final class LocaleHelper {

    /**
     * The first call with no stored value stores a default chosen by package name, so later calls
     * return the same value.
     */
    public static String getLocale(Context context) {
        String locale = PrefsHelper.getPreference(context, "locale");
        if(TextUtils.isEmpty(locale)) {
            if(context.getPackageName().equals("com.example.monitor")) {
                locale = "zh_CN";
            } else {
                locale = "de_DE";
            }
            PrefsHelper.putPreference(context, "locale", locale);
        }
        return locale;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 20 dp at density 2.625 gives 52.5, so 53 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
