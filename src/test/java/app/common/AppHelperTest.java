/*
 * Checks two AppHelper helpers. The first is escapeQuotes, which prepares text to sit inside a
 * single-quoted page call. The second is isDateExpired, which reads a yyyy-MM-dd date and treats
 * today, later days' absence, empty, null and unparsable input as expired.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void escapeQuotesMakesTextSafeInsideAQuotedPageCall() {
        // Both the quote and the backslash get a backslash in front: R'1 \n (a literal backslash)
        // becomes R\'1 \\n.
        assertEquals("R\\'1 \\\\n", AppHelper.escapeQuotes("R'1 \\n"));
        assertEquals("", AppHelper.escapeQuotes(null));
    }

    @Test
    public void dateIsExpiredFromThatDayOnAndWhenMissingOrUnreadable() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Two days ahead rather than one keeps the check clear of a day boundary.
        assertFalse(AppHelper.isDateExpired(format.format(new Date(System.currentTimeMillis() + 2 * 86400000L))));
        // A date of today already counts as expired.
        assertTrue(AppHelper.isDateExpired(format.format(new Date())));
        assertTrue(AppHelper.isDateExpired(""));
        assertTrue(AppHelper.isDateExpired(null));
        assertTrue(AppHelper.isDateExpired("soon"));
    }
}
