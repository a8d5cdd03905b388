/*
 * Click listener for two login-related buttons, chosen by kind, with target cast to match. Kind 0
 * expects the login activity and replaces it with the demo screen. Any other kind expects the
 * forgot-password dialog: it opens the recovery screen with type 0 from the dialog's context, then
 * dismisses the dialog.
 */
package com.elbetia.apeasypower.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elbetia.apeasypower.activity.net.ForgotPasswordActivity;
import com.elbetia.apeasypower.view.ForgetPasswordDialog;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public LoginClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LoginActivity activity = (LoginActivity) target;
                activity.startActivity(new Intent(activity, DemoActivity.class));
                activity.finish();
                break;
            default:
                ForgetPasswordDialog dialog = (ForgetPasswordDialog) target;
                // The dialog's context must be an Activity, because it is cast before the recovery
                // screen is started.
                Activity context = (Activity) dialog.context;
                Intent intent = new Intent(
                        context,
                        ForgotPasswordActivity.class);
                intent.putExtra("type", 0);
                context.startActivity(intent);
                dialog.dismiss();
                break;
        }
    }

}
