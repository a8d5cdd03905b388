/*
 * Text watcher for the login password input. On every change it sets the clear button's visibility
 * from the current text, and onTextChanged is its only method that does any work.
 */
package com.elbetia.apeasypower.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps passwordClearButton visible only while the password field holds text. GONE also removes the
 * icon's layout space.
 */
public final class PasswordWatcher implements TextWatcher {
    public final LoginActivity loginActivity;

    public PasswordWatcher(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Receives the full new text after each edit. Deleting the last character leaves it empty
        // and hides the button, and typing one character shows the button again.
        if (TextUtils.isEmpty(charSequence)) {
            loginActivity.binding.passwordClearButton.setVisibility(View.GONE);
        } else {
            loginActivity.binding.passwordClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
