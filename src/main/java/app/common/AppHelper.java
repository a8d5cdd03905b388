/*
 * Static, stateless helpers: picking a flavor tag from the package name, showing a centered
 * custom-styled toast, escaping backslashes and single quotes, and testing whether a yyyy-MM-dd
 * date has been reached. showToast converts all of its sizes through LocaleHelper.dpToPx.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.elbetia.common.apeasypower.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppHelper {

  /**
   * Only two exact package names get their own tags; any other package, including unknown ones,
   * falls back to "EN".
   */
  public static String getFlavor(Context context) {
    if(context.getPackageName().equals("com.example.monitor")) {
      return "CN";
    } else if(context.getPackageName().equals("com.example.common.monitor")) {
      return "COMMON";
    } else {
      return "EN";
    }
  }

  /**
   * Builds the toast from a plain TextView instead of the default layout, so text, colors, padding
   * and the rounded background are all set here.
   */
  public static void showToast(Context context, String message) {
    final Toast toast = new Toast(context);
    final TextView textView = new TextView(context);
    textView.setText(message);
    textView.setTextSize(14);
    // setLineHeight needs API 28; older versions get the extra spacing through setLineSpacing
    // instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
      textView.setLineHeight(LocaleHelper.dpToPx(context, 20));
    else textView.setLineSpacing(LocaleHelper.dpToPx(context, 20), 0);

    textView.setTextColor(Color.WHITE);
    textView.setGravity(Gravity.CENTER);
    textView.setMinWidth(LocaleHelper.dpToPx(context, 120));
    textView.setBackground(context.getDrawable(R.drawable.black_rounded_corner));
    textView.setPadding(LocaleHelper.dpToPx(context, 12),
        LocaleHelper.dpToPx(context, 8),
        LocaleHelper.dpToPx(context, 12),
        LocaleHelper.dpToPx(context, 8));
    toast.setView(textView);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  /**
   * Returns an empty string for null, so callers never receive null back.
   */
  public static String escapeQuotes(String inputString) {
    if(inputString == null) return "";
    // Backslashes are doubled first, then each quote gets a backslash, so the added backslashes
    // are not doubled again: a'b\c becomes a\'b\\c.
    return inputString.replaceAll("\\\\", "\\\\\\\\")
        .replaceAll("'", "\\\\'");
  }

  /**
   * A missing, empty or unparseable date counts as expired.
   */
  public static boolean isDateExpired(String dateToString) {
    if (dateToString == null || dateToString.isEmpty()) return true;

    final DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    try {
      final Date toExpireDate = format.parse(dateToString);
      final Date currentDate = new Date();
      // The parsed date is midnight at the start of that day in the default time zone, so
      // "2024-05-01" is already expired during that whole day.
      return !currentDate.before(toExpireDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return true;
  }

}
