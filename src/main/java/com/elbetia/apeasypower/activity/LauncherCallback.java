/*
 * Handles the launcher's startup message request and decides when the app may move on. A 503 shows
 * a maintenance dialog built from the response body. Otherwise an upgrade notice may be shown, and
 * in every remaining case loadImagesAndProceed runs at once. When a dialog is shown, moving on is
 * left to that dialog's confirm handler.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.http.ResultCallback;
import com.elbetia.apeasypower.model.MessageInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.common.AppHelper;
import json.JsonUtils;
import app.task.TaskRunnable;

public final class LauncherCallback implements ResultCallback {
    public final LauncherActivity activity;

    public LauncherCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String result) {
        final boolean showUpgrade;
        // On a 503 the raw body is passed on as dialog HTML and is not parsed as JSON.
        if (code == 503) {
            activity.runOnUiThread(new ShowDialogTask(this, result));
        } else {
            MessageInfo messageInfo = JsonUtils.fromJson(result, new TypeToken<MessageInfo>() {
            }.getType());
            // The && short-circuits, so the message list is scanned only when the body code is 1.
            showUpgrade = messageInfo.getCode() == 1 && showUpgradeDialog(messageInfo);
            if (!showUpgrade) {
                activity.loadImagesAndProceed();
            }
        }
    }

    @Override
    public final void onException(Exception e) {
        activity.loadImagesAndProceed();
    }

    // Shows the first type 6 or 7 message whose online time is reached.
    private boolean showUpgradeDialog(MessageInfo messageInfo) {
        // Messages are checked in list order and the first match wins: for online messages of
        // types 3, 7 and 6, the type 7 one is shown. A null or empty list shows nothing.
        final List<MessageInfo.DataBean.ListBean> messageList = messageInfo.getData().getList();
        if (messageList != null && !messageList.isEmpty()) {
            for (MessageInfo.DataBean.ListBean messageBean : messageList) {
                if (!AppHelper.isDateExpired(messageBean.getOnlineDatetime())) {
                    continue;
                }
                if (messageBean.getType() == 6 || messageBean.getType() == 7) {
                    // TaskRunnable kind 2 receives the message on the UI thread. Returning true
                    // tells onError not to call loadImagesAndProceed.
                    activity.runOnUiThread(new TaskRunnable(activity, 2, messageBean));
                    return true;
                }
            }
        }
        return false;
    }

}
