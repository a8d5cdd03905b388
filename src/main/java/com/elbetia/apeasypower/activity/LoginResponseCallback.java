/*
 * Handles the token response, the first step of a two-step login. On status 200 with a body code
 * of 0, it stores the user id on the activity's user, saves the access and refresh tokens, and
 * then requests the user info, which LoginCallback handles. Every other outcome calls loginRefused
 * on the UI thread.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.Data;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.common.PrefsHelper;
import config.AppConstants;
import json.JsonUtils;
import url.UrlBuilder;

public final class LoginResponseCallback implements ResultCallback {
    public final LoginActivity activity;

    public LoginResponseCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String result) {
        if (code == 200) {
            Data resultEntity = JsonUtils.fromJson(result, new TypeToken<Data>() {
            }.getType());
            if (resultEntity.getCode() == 0) {
                // The id must be set on activity.user before the request below, because the
                // user-info URL is built from it and LoginCallback later saves this same object.
                // The map values are cast to String.
                activity.user.setUserId((String) resultEntity.getData().get("user_id"));
                PrefsHelper.putPreference(activity, "token", (String) resultEntity.getData().get("access_token"));
                PrefsHelper.putPreference(activity, "refresh_token", (String) resultEntity.getData().get("refresh_token"));
                // Loads the user info after a successful login.
                RequestHelper.request(activity, new LoginCallback(activity), "get", UrlBuilder.build(new StringBuilder(), AppConstants.USER_INFO_URL, activity.user.getUserId()), new HashMap<>());
                return;
            }

            activity.runOnUiThread(activity::loginRefused);
            return;
        }
        activity.runOnUiThread(activity::loginRefused);
    }

    @Override
    public final void onException(Exception e) {
        activity.runOnUiThread(activity::loginRefused);
    }
}
