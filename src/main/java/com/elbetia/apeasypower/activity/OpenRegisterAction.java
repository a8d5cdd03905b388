/*
 * Click handler that starts RegisterActivity from the login screen with an intent that carries no
 * extras; the login activity is not finished here.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import listener.ClickAction;
import com.elbetia.apeasypower.activity.net.RegisterActivity;

public final class OpenRegisterAction extends ClickAction {
    public final LoginActivity loginActivity;

    public OpenRegisterAction(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(loginActivity, RegisterActivity.class);
        loginActivity.startActivity(intent);
    }
}
