package androidx.activity;

import com.elbetia.apeasypower.activity.DemoLoginCallback;
import com.elbetia.apeasypower.activity.LoginCallback;
import com.elbetia.apeasypower.activity.LoginResponseCallback;

/**
 * UI-thread steps of the login callbacks (an R8-merged lambda class, kept under its name). kind 7:
 * the demo user-info request failed; 8: the login was refused; 9: the user-info answer arrived.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                ((DemoLoginCallback) target).activity.loginFailed();
                break;
            case 8:
                ((LoginResponseCallback) target).activity.loginRefused();
                break;
            case 9:
                ((LoginCallback) target).activity.loadingDialog.dismiss();
                break;
            default:
                throw new IllegalArgumentException("b_2 kind " + kind);
        }
    }
}
