/*
 * Exercises LoginActivity against TestServer. A successful login stores the tokens, the user and
 * the user info, then opens HomeActivity. Any failure shows a toast, dismisses the loading dialog
 * and keeps the screen open. A stored user skips the form, while a stored demo session is ended
 * instead. The form helpers, the banner filled with server pictures and the links to other screens
 * are checked through the activity's binding. A fresh server is set up before each test, and
 * network outcomes are awaited with TestServer.waitUntil.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elbetia.apeasypower.activity.direct.ListActivity;
import com.elbetia.apeasypower.activity.direct.StartActivity;
import com.elbetia.apeasypower.activity.net.ForgotPasswordActivity;
import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.apeasypower.activity.net.RegisterActivity;
import com.elbetia.common.apeasypower.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.common.PrefsHelper;
import config.AppConstants;
import server.CloudApiServer;
import testsupport.TestServer;

/** The login screen: logging in against the stand-in server, its error paths, stored users and the form helpers. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CloudApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        server = TestServer.fresh();
    }

    /**
     * Sets both fields through the binding and returns the same activity, so the result can be
     * passed straight into failedLogin.
     */
    private static LoginActivity fill(LoginActivity activity, String username, String password) {
        activity.binding.emailInput.setText(username);
        activity.binding.passwordInput.setText(password);
        return activity;
    }

    /**
     * Reads the text from the latest toast's view, so it can be compared with a string resource.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Presses login (debounced by ClickAction, so a second apart) and waits for the answer. */
    private String failedLogin(LoginActivity activity) throws Exception {
        // Resetting the toasts first means the wait below sees only the toast from this press, not
        // one left over from the previous attempt.
        ShadowToast.reset();
        // Idling the main looper for one second gets past the click debounce, so back-to-back
        // calls each register as a press.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.binding.loginButton.performClick();
        TestServer.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Every failure must leave the loading dialog dismissed and the activity still open.
        assertFalse(activity.loadingDialog.isShowing());
        assertFalse(activity.isFinishing());
        return toast();
    }

    @Test
    public void enterInPasswordLogsInStoresUserAndOpensHome() throws Exception {
        LoginActivity activity = fill(Robolectric.buildActivity(LoginActivity.class).setup().get(), "demo@example.com", "secret1");
        // Pressing Enter in the password field starts the login just as the button would.
        activity.binding.passwordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestServer.waitUntil(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefsHelper.getPreference(app, "token").isEmpty());
        assertFalse(PrefsHelper.getPreference(app, "refresh_token").isEmpty());
        assertTrue(PrefsHelper.getPreference(app, "user").contains("1001"));
        assertTrue(PrefsHelper.getPreference(app, "userInfo").contains("demo@example.com"));
        // The user info request for id 1001 must carry the stored access token as a Bearer header,
        // so the token has to be saved before that call is made.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/user/info/1001")
                && r.authorization.equals("Bearer " + PrefsHelper.getPreference(app, "token"))));
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void failedLoginsStayWithToastAndDialogDismissed() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String incorrect = app.getString(R.string.the_username_or_password_is_incorrect);
        // An empty username and an empty password each get their own message. A wrong password, a
        // missing user list and a down server all share the incorrect-credentials message.
        assertEquals(app.getString(R.string.the_username_cannot_be_empty), failedLogin(fill(activity, "", "secret1")));
        assertEquals(app.getString(R.string.password_cannot_be_empty), failedLogin(fill(activity, "demo@example.com", "")));
        assertEquals(incorrect, failedLogin(fill(activity, "demo@example.com", "wrong")));
        // With the server's users list removed, even the correct credentials fail with that same
        // message.
        server.data().remove("users");
        assertEquals(incorrect, failedLogin(fill(activity, "demo@example.com", "secret1")));
        // whileDown repeats the last filled form while the server cannot be reached.
        TestServer.whileDown(() -> assertEquals(incorrect, failedLogin(activity)));
        // After all of these failures, no user is stored and no screen was started.
        assertEquals("", PrefsHelper.getPreference(app, "user"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedUserOpensHomeAtOnce() {
        // A stored user with an id is enough for the screen to open HomeActivity and finish during
        // setup, without showing the form.
        PrefsHelper.putPreference(app, "user", "{\"userId\":\"1001\"}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void endingDemoSessionClearsUserAndStays() {
        // A stored user together with demoFlag "1" counts as a leftover demo session. The screen
        // clears the user, sets demoFlag to "0" and stays on the form.
        PrefsHelper.putPreference(app, "user", "{\"userId\":\"2002\"}");
        PrefsHelper.putPreference(app, "demoFlag", "1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", PrefsHelper.getPreference(app, "user"));
        assertEquals("0", PrefsHelper.getPreference(app, "demoFlag"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void formHelpersMoveFocusClearFieldsAndToggleThePassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each clear button is hidden while its field is empty and shown once the field has text.
        assertEquals(View.GONE, activity.binding.emailClearButton.getVisibility());
        fill(activity, "demo@example.com", "secret1");
        assertEquals(View.VISIBLE, activity.binding.emailClearButton.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.passwordClearButton.getVisibility());

        activity.binding.emailInput.requestFocus();
        // Pressing Enter in the username field moves focus to the password field.
        activity.binding.emailInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(activity.binding.passwordInput.hasFocus());

        // The show button toggles between HideReturnsTransformationMethod (password visible) and
        // PasswordTransformationMethod. The cursor stays at 7, the end of the seven-character
        // password, after each toggle.
        activity.binding.passwordShowButton.performClick();
        assertTrue(activity.binding.passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(7, activity.binding.passwordInput.getSelectionStart());
        activity.binding.passwordShowButton.performClick();
        assertTrue(activity.binding.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(7, activity.binding.passwordInput.getSelectionEnd());

        // Clearing both fields hides both clear buttons again.
        activity.binding.emailClearButton.performClick();
        activity.binding.passwordClearButton.performClick();
        assertEquals("", activity.binding.emailInput.getText().toString());
        assertEquals("", activity.binding.passwordInput.getText().toString());
        assertEquals(View.GONE, activity.binding.emailClearButton.getVisibility());
        assertEquals(View.GONE, activity.binding.passwordClearButton.getVisibility());
    }

    @Test
    public void serverPicturesShowInTheBanner() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The banner becomes visible only once the server pictures arrive. Its URLs are
        // PIC_BASE_URL plus each picture name, and the placeholder image is hidden.
        TestServer.waitUntil(() -> activity.binding.banner.getVisibility() == View.VISIBLE);
        assertEquals(java.util.Arrays.asList(AppConstants.PIC_BASE_URL + "login1.png", AppConstants.PIC_BASE_URL + "login2.png"),
                activity.binding.banner.imageUrls);
        assertEquals(View.GONE, activity.binding.holderImage.getVisibility());
    }

    @Test
    public void linksOpenTheirScreens() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.binding.forgetView.performClick();
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        // Joining the class name and the type extra checks both at once; a missing extra would
        // show up as -1.
        assertEquals(ForgotPasswordActivity.class.getName() + 0, forgot.getComponent().getClassName() + forgot.getIntExtra("type", -1));
        activity.binding.newAccountView.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.binding.languageView.performClick();
        // The language link passes this screen's class name in the data extra, naming the screen
        // to restart after a language change.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
        activity.binding.directButton.performClick();
        // With no connected list stored, direct mode opens StartActivity. After a non-empty
        // elbetiaConnectedList is stored and the one-second debounce is waited out, it opens
        // ListActivity instead.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PrefsHelper.putPreference(app, "elbetiaConnectedList", "[{}]");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        activity.binding.directButton.performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
