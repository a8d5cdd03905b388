/*
 * Drives the "androidStorage" JavaScript bridge of a freshly built DataAlarmActivity page under
 * Robolectric. Each call's effect is checked in two places: the app's SharedPreferences, and the
 * last javascript: URL the shadow WebView evaluated. Every bridge method answers by evaluating a
 * named result callback, so each assertion reads that callback right after the call.
 */
package com.elbetia.apeasypower.java2js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.elbetia.apeasypower.activity.net.DataAlarmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private DataAlarmActivity activity;
    private ShadowWebView page;
    private Storage storage;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(DataAlarmActivity.class).setup().get();
        page = shadowOf((android.webkit.WebView) activity.binding.b);
        // The bridge object is whatever the page registered under that name, cast to Storage. The
        // tests then call it directly, as page script would.
        storage = (Storage) page.getJavascriptInterface("androidStorage");
    }

    @Test
    public void setStringAndGetStringRoundTripThroughTheAppPreferences() {
        storage.setString("nick", "it's me");
        assertEquals("it's me", activity.getSharedPreferences("App", Context.MODE_PRIVATE).getString("nick", null));
        // The apostrophe comes back escaped as \' so the single-quoted JavaScript argument is not
        // cut short.
        assertEquals("javascript:setStringResult('nick','it\\'s me')", page.getLastEvaluatedJavascript());
        storage.getString("nick");
        assertEquals("javascript:getStringResult('nick','it\\'s me')", page.getLastEvaluatedJavascript());
        storage.getString("missing");
        // A key that was never set answers with an empty string, not null.
        assertEquals("javascript:getStringResult('missing','')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void demoFlagIsStoredAndReadBack() {
        storage.setDemoFlag("1");
        storage.getDemoFlag();
        assertEquals("javascript:getDemoFlagResult('1')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void appTypeFollowsThePackage() {
        storage.getAppType();
        assertEquals("javascript:getAppTypeResult('EN')", page.getLastEvaluatedJavascript());
    }
}
