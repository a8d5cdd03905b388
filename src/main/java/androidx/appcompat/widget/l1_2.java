package androidx.appcompat.widget;

import android.content.Context;

import com.elbetia.apeasypower.activity.DemoLoginCallback;
import com.elbetia.apeasypower.activity.LoginResponseCallback;
import com.elbetia.common.apeasypower.R;

import app.common.AppHelper;

/**
 * UI-thread steps of the login callbacks (an R8-merged lambda class, kept under its name). kind 3:
 * the demo user info was refused; 5: the login request failed (network).
 */
public final class l1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public l1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3:
                ((DemoLoginCallback) target).activity.loginFailed();
                break;
            case 5:
                LoginResponseCallback callback = (LoginResponseCallback) target;
                callback.activity.loadingDialog.dismiss();
                Context context = callback.activity;
                AppHelper.showToast(context, context.getString(R.string.the_username_or_password_is_incorrect));
                break;
            default:
                throw new IllegalArgumentException("l1_2 kind " + kind);
        }
    }
}
