/*
 * Key listener that submits the login form by clicking the login button, so Enter goes through the
 * same path as a tap.
 */
package com.elbetia.apeasypower.activity;

import android.view.KeyEvent;
import android.view.View;

// Enter presses the login button.
public final class LoginSubmitKeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginSubmitKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        // Only Enter's key-down triggers the click, while its key-up and other keys fall through,
        // so one press submits once.
        if (event != null && KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.binding.loginButton.performClick();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
