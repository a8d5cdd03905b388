/*
 * An abstract base that only fixes the target activity; the answer handling is written where the
 * request is made.
 */
package com.elbetia.apeasypower.activity.net;

import com.elbetia.apeasypower.http.ResultCallback;

/**
 * The answer to HomeActivity's ECU-upgrade request. HomeActivity.checkEcuUpgrade gives the bodies:
 * onError parses the UpgradeInfo and, when its code is 0, posts an {@link UpgradeDialogTask} with
 * this handler; onException logs. The task builds its dialog on {@link #homeActivity}.
 */
public abstract class HomeUpgradeHandler implements ResultCallback {
    /**
     * Set once in the constructor, so the UpgradeDialogTask always builds its dialog on the screen
     * that asked.
     */
    public final HomeActivity homeActivity;

    public HomeUpgradeHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
