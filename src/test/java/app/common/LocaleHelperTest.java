/*
 * Checks that LocaleHelper.getLocale returns the default "de_DE" when no language was chosen, and
 * stores it under the "locale" preference so later reads find it.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    public void withNoChosenLanguageTheDefaultIsStoredAndReturned() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("de_DE", LocaleHelper.getLocale(context));
        assertEquals("de_DE", PrefsHelper.getPreference(context, "locale"));
    }
}
