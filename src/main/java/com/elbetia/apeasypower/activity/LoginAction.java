/*
 * Click handler for the login button. It checks the username and then the password, and stops with
 * a localized toast at the first one that is empty. Otherwise it shows the loading dialog and
 * builds a form map from the app constants and the trimmed inputs. It also copies the trimmed
 * inputs onto the activity's user object, then sends a POST to the login URL through
 * RequestHelper, with LoginResponseCallback receiving the outcome.
 */
package com.elbetia.apeasypower.activity;

import android.text.TextUtils;

import app.common.AppHelper;
import listener.ClickAction;
import com.elbetia.apeasypower.http.RequestHelper;
import com.elbetia.common.apeasypower.R;
import config.AppConstants;

import java.util.HashMap;

public final class LoginAction extends ClickAction {
    public final LoginActivity loginActivity;

    public LoginAction(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick() {
        // The checks run in order, so when both fields are empty only the username toast appears.
        if(TextUtils.isEmpty(this.loginActivity.binding.emailInput.getText().toString())){
            AppHelper.showToast(loginActivity,loginActivity.getString(R.string.the_username_cannot_be_empty));
            return;
        }
        if(TextUtils.isEmpty(this.loginActivity.binding.passwordInput.getText().toString())){
            AppHelper.showToast(loginActivity,loginActivity.getString(R.string.password_cannot_be_empty));
            return;
        }

        // Shown before the request is sent; this method never dismisses it.
        loginActivity.loadingDialog.show();
        HashMap<String,String>params=new HashMap<>();
        params.put("app_id", AppConstants.APP_ID);
        params.put("app_secret", AppConstants.APP_SECRET);
        params.put("username",  loginActivity.binding.emailInput.getText().toString().trim());
        params.put("password", loginActivity.binding.passwordInput.getText().toString().trim());
        // The same trimmed username and password are kept on the activity's user object alongside
        // the request.
        loginActivity.user.setUsername(loginActivity.binding.emailInput.getText().toString().trim());
        loginActivity.user.setPassword(loginActivity.binding.passwordInput.getText().toString().trim());

        RequestHelper.request(loginActivity,new LoginResponseCallback(loginActivity),"post", AppConstants.LOGIN_URL,params);
    }
}
