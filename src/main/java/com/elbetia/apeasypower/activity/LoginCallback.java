/*
 * Handles the user-info request sent after the login tokens are stored. It first dismisses the
 * loading dialog. On status 200 with a body code of 0, it saves the user and user data to
 * preferences and opens the home screen. Any other outcome shows an error toast through
 * LoginErrorTask on the UI thread.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import app.common.PrefsHelper;
import json.JsonUtils;

public final class LoginCallback implements ResultCallback {
    public final LoginActivity activity;


    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String result) {
        // The dismissal is posted so that it runs on the UI thread, whichever thread delivers the
        // response.
        activity.runOnUiThread(() -> activity.loadingDialog.dismiss());
        if (code == 200) {
            UserInfo userInfo = JsonUtils.fromJson(result, new TypeToken<UserInfo>() {
            }.getType());
            if (userInfo.getCode() == 0) {
                PrefsHelper.putPreference(activity, "user", JsonUtils.toJson(activity.user));
                PrefsHelper.putPreference(activity, "userInfo", JsonUtils.toJson(userInfo.getData()));
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            // Kind 1 only shows the toast, because the loading dialog was already dismissed above.
            activity.runOnUiThread(new LoginErrorTask(this, 1));
            return;
        }
        activity.runOnUiThread(new LoginErrorTask(this, 1));
    }

    @Override
    public final void onException(Exception e) {
        // Kind 0 also dismisses the loading dialog, since this path never passes through the
        // dismissal in onError.
        activity.runOnUiThread(new LoginErrorTask(this, 0));
    }

}
