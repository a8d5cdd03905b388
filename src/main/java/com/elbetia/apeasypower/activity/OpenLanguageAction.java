/*
 * Click handler that opens SetLanguageActivity, putting this login activity's fully qualified
 * class name in the "data" extra for the language screen to read.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import listener.ClickAction;

public final class OpenLanguageAction extends ClickAction {
    public final LoginActivity loginActivity;

    public OpenLanguageAction(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(loginActivity, SetLanguageActivity.class);
        intent.putExtra("data", LoginActivity.class.getName());
        loginActivity.startActivity(intent);
    }
}
