package androidx.appcompat.widget;

import com.elbetia.apeasypower.activity.DemoLoginCallback;
import com.elbetia.apeasypower.activity.LoginResponseCallback;

/**
 * UI-thread steps of the login callbacks (an R8-merged lambda class, kept under its name). kind 5:
 * the demo user-info request failed (network); 6: the login answer was not HTTP 200.
 */
public final class g1_2 implements Runnable {
    public final int kind;
    public final Object target;

    public g1_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((DemoLoginCallback) target).activity.loginFailed();
                break;
            case 6:
                ((LoginResponseCallback) target).activity.loginRefused();
                break;
            default:
                throw new IllegalArgumentException("g1_2 kind " + kind);
        }
    }
}
