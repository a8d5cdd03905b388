/*
 * Click handler that empties the login screen's username (email) input by setting its text to the
 * empty string.
 */
package com.elbetia.apeasypower.activity;

import listener.ClickAction;

public final class ClearUsernameAction extends ClickAction {
    public final LoginActivity loginActivity;

    public ClearUsernameAction(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick() {
        loginActivity.binding.emailInput.setText("");
    }
}
