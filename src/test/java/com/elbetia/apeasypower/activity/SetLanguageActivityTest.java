/*
 * Checks SetLanguageActivity's list. open stores a locale, starts the screen with LoginActivity
 * named as the caller in the data extra, and lays the list out so that every row is a child view.
 * Rows are TextViews found by their text, and the selected row is the only one with a right-hand
 * compound drawable.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SetLanguageActivityTest {

    private static SetLanguageActivity open(String locale) {
        PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), "locale", locale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLanguageActivity.class)
                .putExtra("data", LoginActivity.class.getName());
        SetLanguageActivity activity = Robolectric.buildActivity(SetLanguageActivity.class, intent).setup().get();
        RecyclerView recycler = activity.binding.recycler;
        // Measuring and laying out at 1080 by 2400 gives the list room to bind every row, so the
        // child count equals the number of languages.
        recycler.measure(1080, 2400);
        recycler.layout(0, 0, 1080, 2400);
        return activity;
    }

    private static TextView row(SetLanguageActivity activity, String name) {
        RecyclerView recycler = activity.binding.recycler;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView row = (TextView) recycler.getChildAt(i);
            if (row.getText().toString().equals(name)) return row;
        }
        // Fails the test when no laid-out row has that text.
        throw new AssertionError("no row " + name);
    }

    private static String marked(SetLanguageActivity activity) {
        RecyclerView recycler = activity.binding.recycler;
        String marked = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView row = (TextView) recycler.getChildAt(i);
            // Index 2 of getCompoundDrawables is the right-hand drawable. A second marked row
            // fails the assertion.
            if (row.getCompoundDrawables()[2] != null) {
                assertNull("two rows marked", marked);
                marked = row.getText().toString();
            }
        }
        return marked;
    }

    @Test
    public void listsLanguagesMarksStoredOneAndTapStoresCodeAndRestartsCaller() {
        SetLanguageActivity activity = open("de_AT");
        assertEquals(10, activity.binding.recycler.getChildCount());
        assertEquals("Deutsch", marked(activity));

        // Tapping the language that is already selected starts nothing.
        row(activity, "Deutsch").performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        row(activity, "Français").performClick();
        assertEquals("fr_FR", PrefsHelper.getPreference(activity, "locale"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The caller restarts in a new task with the old task cleared, so the new locale applies
        // on a fresh stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        activity.binding.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exactCodeWinsOverLanguagePartAndUnknownMarksFirst() {
        // zh_TW marks the traditional Chinese row by its exact code rather than the row for the
        // language part zh. An unknown code marks the first row, English.
        assertEquals("繁體中文", marked(open("zh_TW")));
        assertEquals("English", marked(open("xx_YY")));
    }
}
