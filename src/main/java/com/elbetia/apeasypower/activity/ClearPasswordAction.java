/*
 * Click action that empties the login screen's password field through the activity's view binding.
 */
package com.elbetia.apeasypower.activity;

import listener.ClickAction;

public final class ClearPasswordAction extends ClickAction {
    public final LoginActivity activity;

    @Override
    public final void onClick() {
        activity.binding.passwordInput.setText("");
    }

    public ClearPasswordAction(LoginActivity activity) {
        this.activity = activity;
    }
}
