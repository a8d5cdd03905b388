/*
 * Runnable that LoginCallback posts to the UI thread to report a failed login with a toast. Kind
 * 0, used for exceptions, dismisses the activity's loading dialog first. Any other kind only shows
 * the toast. Both kinds show the same message text.
 */
package com.elbetia.apeasypower.activity;

import android.content.Context;

import com.elbetia.common.apeasypower.R;

import app.common.AppHelper;

public final class LoginErrorTask implements Runnable {
    public final int kind;

    public final LoginCallback callback;

    public LoginErrorTask(LoginCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                LoginCallback loginCallback = this.callback;
                loginCallback.activity.loadingDialog.dismiss();
                Context context = loginCallback.activity;
                AppHelper.showToast(context, context.getString(R.string.the_username_or_password_is_incorrect));
                break;
            default:
                Context context2 = this.callback.activity;
                AppHelper.showToast(context2, context2.getString(R.string.the_username_or_password_is_incorrect));
                break;
        }
    }

}
