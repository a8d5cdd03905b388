/*
 * Checks the "android" bridge on a DataAlarmActivity page: closing the screen, walking the page
 * history, starting screens with JSON extras, returning a result and logging. openPage builds a
 * fresh activity before each test, so the finishing state and the started intents never carry
 * over.
 */
package com.elbetia.apeasypower.java2js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elbetia.apeasypower.activity.net.DataAlarmActivity;
import com.elbetia.apeasypower.activity.net.DeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** The "android" bridge every page gets from view.WebView. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    /**
     * The package that intents started by the bridge must carry.
     */
    private static final String PKG = "com.elbetia.common.apeasypower";
    private DataAlarmActivity activity;
    private ShadowWebView page;
    private Communication android;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(DataAlarmActivity.class).setup().get();
        page = shadowOf((android.webkit.WebView) activity.binding.b);
        android = (Communication) page.getJavascriptInterface("android");
    }

    @Test
    public void finishClosesTheScreen() {
        android.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goBackWalksTheHistoryThenFinishes() {
        page.pushEntryToHistory("file:///android_asset/dist/a.html");
        page.pushEntryToHistory("file:///android_asset/dist/b.html");
        // One step back is taken in the WebView and the screen stays open.
        android.goBack(1);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Asking for two steps finishes the activity instead of walking the history further.
        android.goBack(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startActivityOpensTheScreenTheActionNamesWithTheJsonExtras() {
        // Makes startActivity throw ActivityNotFoundException for intents that resolve to nothing,
        // which the last assertion relies on.
        shadowOf(activity.getApplication()).checkActivities(true);
        android.startActivity(DeviceActivity.class.getName(), "{\"page\":\"status\",\"deviceId\":\"D1\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is resolved through the package manager to confirm it reaches
        // DeviceActivity. Each top-level JSON key becomes a string extra.
        ResolveInfo screen = activity.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DeviceActivity.class.getName(), screen.activityInfo.name);
        assertEquals(PKG, started.getPackage());
        assertEquals("D1", started.getStringExtra("deviceId"));
        assertEquals("status", started.getStringExtra("page"));
        // The overload without extras still throws for an action no screen handles.
        assertThrows(ActivityNotFoundException.class, () -> android.startActivity("app.action.UNKNOWN"));
    }

    @Test
    public void startActivityForResultUsesTheGivenRequestCode() {
        android.startActivityForResult("app.action.SCAN", "{\"mode\":\"ble\"}", 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("app.action.SCAN", started.intent.getAction());
        assertEquals("ble", started.intent.getStringExtra("mode"));
        assertEquals(7, started.requestCode);
    }

    @Test
    public void setActivityResultHandsTheJsonBackToTheCaller() {
        // The result code is passed through unchanged, and the JSON keys become extras of the
        // result intent.
        android.setActivityResult("{\"resultData\":\"ok\"}", 300);
        assertEquals(300, shadowOf(activity).getResultCode());
        assertEquals("ok", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
    }

    @Test
    public void logWritesTheMessageUnderTheBridgeName() {
        android.log("hello");
        // The message is logged under the tag "android", the bridge's name.
        assertTrue(ShadowLog.getLogsForTag("android").stream().anyMatch(l -> l.msg.equals("hello")));
    }
}
