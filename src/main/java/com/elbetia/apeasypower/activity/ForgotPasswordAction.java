/*
 * Click action on the login screen that opens the password-recovery flow, either as a dialog kept
 * on the activity or as a separate screen.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;

import com.elbetia.apeasypower.activity.net.ForgotPasswordActivity;
import com.elbetia.apeasypower.view.ForgetPasswordDialog;

import listener.ClickAction;

public final class ForgotPasswordAction extends ClickAction {
    public final LoginActivity activity;

    /**
     * The package name decides the flow. "com.elbetia.easypower" reuses one dialog, created on
     * first tap. Other packages open the forgot-password screen with type 0.
     */
    @Override
    public final void onClick() {
        if (activity.getApplicationContext().getPackageName().equals("com.elbetia.easypower")) {
            if (activity.forgetPasswordDialog == null) {
                // The dialog is stored on the activity, so later taps show the same instance
                // instead of building a new one.
                activity.forgetPasswordDialog = new ForgetPasswordDialog(activity);
            }
            activity.forgetPasswordDialog.show();
        } else {
            Intent intent = new Intent(
                    activity,
                    ForgotPasswordActivity.class);
            // Type 0 is the value the recovery screen receives from this entry point.
            // LoginClickListener's dialog path sends the same value.
            intent.putExtra("type",
                    0);
            activity.startActivity(intent);
        }
    }

    public ForgotPasswordAction(LoginActivity activity) {
        this.activity = activity;
    }
}
