/*
 * Text watcher for the login username input. On every change it sets the clear button's visibility
 * from the current text, and onTextChanged is its only method that does any work.
 */
package com.elbetia.apeasypower.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps emailClearButton visible only while the username field holds text. GONE also removes the
 * icon's layout space.
 */
public final class UsernameWatcher implements TextWatcher {
    public final LoginActivity loginActivity;

    public UsernameWatcher(LoginActivity loginActivity) {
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
            this.loginActivity.binding.emailClearButton.setVisibility(View.GONE);
        } else {
            this.loginActivity.binding.emailClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
