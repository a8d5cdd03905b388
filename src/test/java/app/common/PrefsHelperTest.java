/*
 * Checks PrefsHelper: a missing key reads as an empty string rather than null, and a value that is
 * put is read back both through the helper and from the "App" shared preferences file in private
 * mode.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void storedValueIsReadBackFromTheAppFileAndMissingKeyIsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", PrefsHelper.getPreference(context, "token"));
        PrefsHelper.putPreference(context, "token", "abc");
        assertEquals("abc", PrefsHelper.getPreference(context, "token"));
        // Reading the file directly shows the helper writes to the "App" file and not to some
        // other store.
        assertEquals("abc", context.getSharedPreferences("App", Context.MODE_PRIVATE).getString("token", null));
    }
}
