/*
 * Key listener that reacts to Enter through the login activity's view binding, so the binding must
 * be set before any key arrives.
 */
package com.elbetia.apeasypower.activity;

import android.view.KeyEvent;
import android.view.View;

// Enter moves the focus to the password field.
public final class LoginPasswordKeyListener implements View.OnKeyListener {
    public final LoginActivity activity;

    public LoginPasswordKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled;
        // Only the key-down of Enter is consumed. Its key-up and every other key return false, so
        // normal handling continues. A null event is never consumed.
        if (event != null && KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.binding.passwordInput.requestFocus();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
