/*
 * Runs the demo sign-in as a chain of two requests. onCreate shows a loading dialog and posts the
 * login form. DemoLoginStep handles that answer, possibly off the main thread, and on success
 * sends the user-info request with the id it just stored on the shared user. Every failure path
 * leads into loginFailed on the UI thread, which also dismisses the dialog; onDestroy dismisses it
 * as well, so a finished screen does not keep its window.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.Data;
import com.elbetia.apeasypower.model.User;
import com.elbetia.apeasypower.view.LoadingDialog;
import com.elbetia.common.apeasypower.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.common.AppHelper;
import app.common.PrefsHelper;
import config.AppConstants;
import json.JsonUtils;
import url.UrlBuilder;

/**
 * Signs in with the demo account: the login request stores the tokens and marks the session as a
 * demo (demoFlag "1", which the login screen clears when the demo ends); DemoLoginCallback then
 * loads the user info and opens the home screen. A failure says so and returns to login.
 */
public class DemoActivity extends BaseActivity {
    /** The demo account; settings like the server address. */
    public static final String DEMO_USERNAME = System.getProperty("apeasypower.demoUsername", "demo");
    /**
     * Both values come from system properties when those are set, otherwise from the default, and
     * are read once when the class loads.
     */
    public static final String DEMO_PASSWORD = System.getProperty("apeasypower.demoPassword", "demo");

    /**
     * Shared with the callbacks: DemoLoginStep writes the user id here and reads it back to build
     * the user-info address.
     */
    public User user = new User();
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_demo);
        loadingDialog = new LoadingDialog(this);
        // Shown before the request, so the screen stays covered until the chain ends in
        // loginFailed or in a later step.
        loadingDialog.show();

        user.setUsername(DEMO_USERNAME);
        user.setPassword(DEMO_PASSWORD);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.APP_ID);
        params.put("app_secret", AppConstants.APP_SECRET);
        params.put("username", DEMO_USERNAME);
        params.put("password", DEMO_PASSWORD);
        // The answer goes to DemoLoginStep and never comes back to this method.
        RequestHelper.request(this, new DemoLoginStep(this), "post", AppConstants.LOGIN_URL, params);
    }

    /** Closes the loading dialog, says the demo sign-in failed and goes back to login. */
    public void loginFailed() {
        // Guarded so that a second failure, or a dialog that onDestroy has already dismissed,
        // causes no error.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppHelper.showToast(this, getString(R.string.demo_login_failed));
        // Skipped when the screen is already finishing, so a late failure does not open a second
        // login screen.
        if (!isFinishing()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The demo login answer (as LoginResponseCallback for the login screen): HTTP 200 with body
     * code 0 stores the user id, the tokens and the demo flag, then asks the user info.
     */
    public static final class DemoLoginStep implements ResultCallback {
        public final DemoActivity activity;

        public DemoLoginStep(DemoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String result) {
            // onError receives every HTTP answer; only status 200 is parsed, and anything else
            // falls through to loginFailed.
            if (code == 200) {
                Data data = JsonUtils.fromJson(result, new TypeToken<Data>() {
                }.getType());
                // All three conditions are needed: an unreadable body gives null data, and a
                // nonzero body code is a refused login. For example, status 200 with code 1 ends
                // in loginFailed.
                if (data != null && data.getCode() == 0 && data.getData() != null) {
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    activity.user.setUserId(String.valueOf(data.getData().get("user_id")));
                    PrefsHelper.putPreference(activity, "token", String.valueOf(data.getData().get("access_token")));
                    PrefsHelper.putPreference(activity, "refresh_token", String.valueOf(data.getData().get("refresh_token")));
                    PrefsHelper.putPreference(activity, "demoFlag", "1");
                    // The user-info address is built from the id just stored, and its answer goes
                    // to DemoLoginCallback, which takes over the flow.
                    RequestHelper.request(activity, new DemoLoginCallback(activity), "get",
                            UrlBuilder.build(new StringBuilder(), AppConstants.USER_INFO_URL, activity.user.getUserId()), new HashMap<>());
                    // Returning here keeps the success path away from loginFailed below.
                    return;
                }
            }
            // Posted to the UI thread because this callback may run on another thread, and
            // loginFailed touches views and starts an activity.
            activity.runOnUiThread(activity::loginFailed);
        }

        @Override
        public void onException(Exception e) {
            // An exception during the request ends the same way as a refused login.
            activity.runOnUiThread(activity::loginFailed);
        }
    }
}
