/*
 * Checks the name that LoginActivity's language label shows for the stored locale code. The
 * preference is written before each screen is built, because the label is read when the screen is
 * created.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefsHelper;
import testsupport.TestServer;

/** The login screen's language label (issue 6); the rest of the login screen has its own tests. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityLanguageTest {

    @Before
    public void server() throws Exception {
        TestServer.fresh();
    }

    private static String label(String locale) {
        PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), "locale", locale);
        return Robolectric.buildActivity(LoginActivity.class).setup().get().binding.languageView.getText().toString();
    }

    @Test
    public void labelNamesStoredLocale() {
        assertEquals("Italiano", label("it_IT"));
    }

    @Test
    public void labelFallsBackToScriptTagThenLanguagePartThenEnglish() {
        // zh_Hans_CN and zh_Hant_HK resolve by their script tag to the simplified and traditional
        // names. nl_BE falls back to its language part, nl. An unknown xx_YY gives English.
        assertEquals("中文", label("zh_Hans_CN"));
        assertEquals("繁體中文", label("zh_Hant_HK"));
        assertEquals("Nederlands", label("nl_BE"));
        assertEquals("English", label("xx_YY"));
    }
}
