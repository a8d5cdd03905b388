package androidx.appcompat.widget;

import com.elbetia.apeasypower.activity.DemoLoginCallback;
import com.elbetia.apeasypower.activity.LoginResponseCallback;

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
                ((LoginResponseCallback) target).activity.loginRefused();
                break;
            default:
                throw new IllegalArgumentException("l1_2 kind " + kind);
        }
    }
}
