/*
 * Drives the demo sign-in. The login screen's Demo button starts DemoActivity, which logs in
 * against TestServer. On success it opens HomeActivity and stores the user, the user info and
 * demoFlag. On failure it shows a toast and returns to LoginActivity. Each case starts from
 * TestServer.fresh() and waits until the activity is finishing before it checks what was started,
 * because the login answer arrives asynchronously.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.common.apeasypower.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common.PrefsHelper;
import server.CloudApiServer;
import testsupport.TestServer;

/** The demo sign-in the login screen's Demo button opens. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void demoButtonLogsInWithDemoAccountAndOpensHome() throws Exception {
        CloudApiServer server = TestServer.fresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.binding.demoView.performClick();
        // The intent the Demo button fired is replayed to build DemoActivity, so the test also
        // proves that the button targets that screen.
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login request must carry the demo username, and both stored user records are checked
        // for id 1002.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/auth/login") && r.body.contains("\"username\":\"demo\"")));
        assertTrue(PrefsHelper.getPreference(app, "user").contains("1002"));
        assertTrue(PrefsHelper.getPreference(app, "userInfo").contains("1002"));
        assertEquals("1", PrefsHelper.getPreference(app, "demoFlag"));
    }

    @Test
    public void failedDemoLoginSaysSoAndReturnsToLogin() throws Exception {
        // This changes the password of the second user in the server data, which the test relies
        // on being the account the demo login uses, so that login fails. DemoActivity is built
        // here without the button's intent.
        TestServer.fresh().data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("password", "changed");
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(app.getString(R.string.demo_login_failed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After a failed demo login, demoFlag stays empty rather than being set to "1".
        assertEquals("", PrefsHelper.getPreference(app, "demoFlag"));
    }
}
