/*
 * A class that cannot be instantiated; its only content is one shared, empty Policy instance.
 */
package app.strictmode;

/**
 * Fragment strict-mode policy holder (the androidx.fragment FragmentStrictMode of later releases;
 * the fragment 1.3.6 in use has none). Only what TaskRunnable case 1 names.
 */
public final class StrictModeChecker {
    /** The policy in force when none is set: no checks, no listener. */
    public static final Policy defaultPolicy = new Policy();

    /**
     * Private, so the class is only used through its static member.
     */
    private StrictModeChecker() {
    }

    public static final class Policy {
    }
}
