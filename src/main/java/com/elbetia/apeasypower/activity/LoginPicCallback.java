/*
 * Turns the login-page picture response into full image URLs and posts them to the UI thread. Each
 * returned path is appended to the picture base URL. Nothing is posted on a non-200 status, a
 * nonzero body code, missing data or an empty list.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.LoginPagePic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import config.AppConstants;
import json.JsonUtils;
import app.task.TaskRunnable;

public final class LoginPicCallback implements ResultCallback {
    public final LoginActivity activity;


    public LoginPicCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String result) {
        if (code == 200) {
            LoginPagePic loginPagePic = JsonUtils.fromJson(result, new TypeToken<LoginPagePic>() {
            }.getType());
            List<String> list = new ArrayList<>();
            if (loginPagePic.getCode() == 0 && loginPagePic.getData() != null && loginPagePic.getData().getList() != null) {
                for (LoginPagePic.DataBean.ListBean listBean : loginPagePic.getData().getList()) {
                    list.add(AppConstants.PIC_BASE_URL + listBean.getPath());
                }
            }
            if (list.size() != 0) {
                // TaskRunnable kind 3 receives this callback and the URL list. For example, paths
                // "a.png" and "b.png" become two entries, each prefixed with PIC_BASE_URL.
                activity.runOnUiThread(new TaskRunnable(this, 3, list));
            }
        }
    }

    // Errors are ignored.
    @Override
    public final void onException(Exception e) {

    }

}
