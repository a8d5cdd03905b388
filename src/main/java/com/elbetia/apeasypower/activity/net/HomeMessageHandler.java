/*
 * Holds only the HomeActivity; the ResultCallback methods are left to the subclass that
 * HomeActivity supplies.
 */
package com.elbetia.apeasypower.activity.net;

import com.elbetia.apeasypower.http.ResultCallback;

/**
 * The answer to HomeActivity's message-list request. HomeActivity.loadMessageList gives the
 * bodies: onError parses the MessageInfo and, when its code is 0, posts a {@link MessageDialogTask}
 * with this handler; onException logs. The task shows its dialog on {@link #homeActivity}.
 */
public abstract class HomeMessageHandler implements ResultCallback {
    /**
     * Final, so the posted MessageDialogTask always shows its dialog on the activity that sent the
     * request.
     */
    public final HomeActivity homeActivity;

    public HomeMessageHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }
}
