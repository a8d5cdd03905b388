/*
 * Holds a shared zero constant; loading the class performs one time-zone lookup.
 */
package app.common;

import java.util.TimeZone;

public final class AppConstants {

  public static final int ZERO = 0;

  // Looks up the time zone; the result is not used.
  static { TimeZone.getTimeZone("Asia/Shanghai"); }

}
