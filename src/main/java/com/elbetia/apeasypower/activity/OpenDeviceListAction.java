/*
 * Click handler that picks the device screen from a stored preference. When the saved
 * connected-device list is absent or empty it opens StartActivity; otherwise it opens
 * ListActivity.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.text.TextUtils;

import app.common.PrefsHelper;
import listener.ClickAction;
import com.elbetia.apeasypower.activity.direct.ListActivity;
import com.elbetia.apeasypower.activity.direct.StartActivity;

public final class OpenDeviceListAction extends ClickAction {
    public final LoginActivity loginActivity;

    public OpenDeviceListAction(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick() {
        String siteJson = PrefsHelper.getPreference(loginActivity,"elbetiaConnectedList");
        // TextUtils.isEmpty covers both null (nothing ever saved) and an empty string, and both
        // lead to StartActivity.
        if (TextUtils.isEmpty(siteJson)) {
            loginActivity.startActivity(new Intent(loginActivity, StartActivity.class));
        } else {
            loginActivity.startActivity(new Intent(loginActivity, ListActivity.class));
        }
    }
}
