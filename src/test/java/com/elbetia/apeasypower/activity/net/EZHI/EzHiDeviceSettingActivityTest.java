/*
 * Tests the ezDevice bridge of EzHiDeviceSettingActivity. Each bridge call starts an authorization
 * screen for result. The test builds that screen from the same intent, takes its result code and
 * intent, hands them back to the setting screen, and checks the JavaScript the page then receives.
 * openSetting starts the setting screen with deviceId D1 and keeps the shadow of its WebView,
 * binding.b.
 */
package com.elbetia.apeasypower.activity.net.EZHI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elbetia.apeasypower.activity.EverHomeActivity;
import com.elbetia.apeasypower.activity.ShellyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.common.PrefsHelper;

/** The page's "ezDevice" calls: authorization screens and their answers back to the page. */
@RunWith(RobolectricTestRunner.class)
public class EzHiDeviceSettingActivityTest {
    private EzHiDeviceSettingActivity setting;
    private ShadowWebView page;

    @Before
    public void openSetting() {
        setting = Robolectric.buildActivity(EzHiDeviceSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EzHiDeviceSettingActivity.class).putExtra("deviceId", "D1")).setup().get();
        // Each test casts the ezDevice interface to EzHiDeviceSettingActivity, so the object
        // registered under that name must be the activity itself.
        page = shadowOf((android.webkit.WebView) setting.binding.b);
    }

    @Test
    public void everHomeAuthorizationHandsTheCodeToThePage() {
        ((EzHiDeviceSettingActivity) page.getJavascriptInterface("ezDevice")).startAuthorization();
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(EverHomeActivity.class.getName(), request.intent.getComponent().getClassName());

        EverHomeActivity everHome = Robolectric.buildActivity(EverHomeActivity.class, request.intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) everHome.binding.b;
        // Simulates the EverHome page starting to load the redirect URI with code c0de. That alone
        // must set RESULT_OK.
        shadowOf(web).getWebViewClient().onPageStarted(web, EverHomeActivity.REDIRECT_URI + "?code=c0de", null);
        assertEquals(Activity.RESULT_OK, shadowOf(everHome).getResultCode());

        // Once the result intent reaches the setting screen, the code must be passed to the page
        // through everHomeAuthorize.
        shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(everHome).getResultIntent());
        assertEquals("javascript:everHomeAuthorize('c0de')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void shellyAuthorizationReturnsToTheShellyDeviceList() {
        // A user record with userId 1001 is stored before the Shelly call.
        PrefsHelper.putPreference(setting, "user", "{\"userId\":\"1001\"}");
        ((EzHiDeviceSettingActivity) page.getJavascriptInterface("ezDevice")).startShellyAuthorization("D1");
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals("D1", request.intent.getStringExtra("deviceId"));

        ShellyActivity shelly = Robolectric.buildActivity(ShellyActivity.class, request.intent).setup().get();
        // Back on the Shelly screen produces whatever result code and intent it sets. Passing
        // those on must make the page call toShellyDeviceList.
        shelly.onBackPressed();
        shadowOf(setting).receiveResult(request.intent, shadowOf(shelly).getResultCode(), shadowOf(shelly).getResultIntent());
        assertEquals("javascript:toShellyDeviceList()", page.getLastEvaluatedJavascript());
    }
}
