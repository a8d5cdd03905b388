/*
 * Handles the demo login's HTTP result. On status 200 with a body code of 0, it stores the demo
 * user and the returned user data in preferences, then replaces the demo screen with the home
 * screen. Every other outcome calls loginFailed on the UI thread.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import com.elbetia.apeasypower.activity.net.HomeActivity;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import app.common.PrefsHelper;
import json.JsonUtils;

public final class DemoLoginCallback implements ResultCallback {
    public final DemoActivity activity;

    public DemoLoginCallback(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String result) {
        // onError receives every response, successful or not: code is the HTTP status and result
        // is the raw body.
        if (code == 200) {
            UserInfo userInfo = JsonUtils.fromJson(result, new TypeToken<UserInfo>() {
            }.getType());
            if (userInfo.getCode() == 0) {
                // Both preferences are written before the home screen starts, so that screen can
                // read them. "user" holds the activity's own user object, not anything taken from
                // the response.
                PrefsHelper.putPreference(activity, "user", JsonUtils.toJson(activity.user));
                PrefsHelper.putPreference(activity, "userInfo", JsonUtils.toJson(userInfo.getData()));
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            activity.runOnUiThread(activity::loginFailed);
            return;
        }
        activity.runOnUiThread(activity::loginFailed);
    }

    @Override
    public final void onException(Exception e) {
        activity.runOnUiThread(activity::loginFailed);
    }
}
