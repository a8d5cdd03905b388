/*
 * Shows a popup for the first item of a fetched message list over the home activity that the
 * handler supplies. run() takes list item 0 and shows nothing unless AppHelper.isDateExpired
 * reports true for its online datetime. It then picks a dialog by type: types 6 and 7 get an
 * UpgradeDialog, and any other type gets a MessageDialog fragment added through the activity's
 * support FragmentManager. Being a Runnable, the task runs on whatever thread the caller posts it
 * to.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentManager;

import app.common.AppHelper;

import com.elbetia.apeasypower.model.MessageInfo;
import com.elbetia.apeasypower.view.MessageDialog;
import com.elbetia.apeasypower.view.UpgradeDialog;

public final class MessageDialogTask implements Runnable {
    public final HomeMessageHandler homeMessageHandler;
    public final MessageInfo messageInfo;


    @Override
    public final void run() {
        // An empty list shows nothing, and one run never shows any item after index 0.
        if (!this.messageInfo.getData().getList().isEmpty()) {
            MessageInfo.DataBean.ListBean messageBean = this.messageInfo.getData().getList().get(0);
            int messageType = messageBean.getType();
            String onlineDateTime = messageBean.getOnlineDatetime();
            boolean isDateExpired = AppHelper.isDateExpired(onlineDateTime);
            if (!isDateExpired) {
                return;
            }

            if (messageType == 6 || messageType == 7) {
                DisplayMetrics displayMetrics = homeMessageHandler.homeActivity.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                // Integer math: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels.
                int dialogWidth = screenWidth * 3 / 4;
                UpgradeDialog dialog = new UpgradeDialog(homeMessageHandler.homeActivity, dialogWidth);
                dialog.content = messageBean.getDetail();
                dialog.version = messageBean.getNewVersion();
                // Here updateFlag holds the message type itself, so it is 6 or 7.
                dialog.updateFlag = messageBean.getType();
                dialog.show();
                dialog.closeListener = new DialogDismissListener(dialog);
            } else {
                MessageDialog messageDialog = new MessageDialog();
                // The dialog's inputs travel as fragment arguments, which the FragmentManager
                // keeps when it recreates the fragment.
                Bundle args = new Bundle();
                args.putString("title", messageBean.getDescription());
                args.putString("content", messageBean.getDetail());
                args.putInt("type", messageType);
                args.putString("versionId", messageBean.getVersionId());
                messageDialog.setArguments(args);
                FragmentManager fragmentManager = homeMessageHandler.homeActivity.getSupportFragmentManager();
                messageDialog.cancelable = false;
                messageDialog.canceledOnTouchOutside = true;

                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setReorderingAllowed(true);
                // No container view is given, so the fragment is attached only under the tag
                // "tag".
                fragmentTransaction.add(messageDialog, "tag");
                fragmentTransaction.commit();
            }
        }
    }

    public MessageDialogTask(HomeMessageHandler homeMessageHandler, MessageInfo messageInfo) {
        this.homeMessageHandler = homeMessageHandler;
        this.messageInfo = messageInfo;
    }
}
