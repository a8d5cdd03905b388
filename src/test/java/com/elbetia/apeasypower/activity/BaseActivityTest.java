/*
 * Checks that a screen built after the locale preference is written runs in that locale with a
 * bounded font scale. Each case writes the preference and the system font scale first, then builds
 * SetLanguageActivity and reads its resource configuration.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Order matters here: the preference and font scale must be set before the activity is built,
     * because the configuration is read from the screen that was just created.
     */
    private static Configuration created(String locale, float fontScale) {
        PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), "locale", locale);
        RuntimeEnvironment.setFontScale(fontScale);
        return Robolectric.buildActivity(SetLanguageActivity.class).setup().get().getResources().getConfiguration();
    }

    @Test
    public void screenCreatedAfterStoringLocaleRunsInItWithLargeFontHeldAt135() {
        Configuration configuration = created("fr_FR", 1.2f);
        assertEquals(new Locale("fr", "FR"), configuration.getLocales().get(0));
        // A system scale of 1.2 comes back as 1.35.
        assertEquals(1.35f, configuration.fontScale, 0f);
    }

    @Test
    public void languageOnlyCodeAndFontScaleAtOrBelowOneGiveOne() {
        Configuration configuration = created("en", 1.0f);
        assertEquals(new Locale("en", ""), configuration.getLocales().get(0));
        assertEquals(1.0f, configuration.fontScale, 0f);
        // A scale of 0.85 is lifted to 1.0, so anything at or below one reads as one.
        assertEquals(1.0f, created("it_IT", 0.85f).fontScale, 0f);
    }
}
