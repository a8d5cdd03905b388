/*
 * Shows one device-upgrade UpgradeDialog over the home activity, built from fetched upgrade data.
 * A non-empty upgrading ez list takes precedence and shows an upgrading notice with updateFlag 0.
 * Otherwise, the first entry of the needUpgrade ez list supplies the new version for a dialog with
 * updateFlag 1. When both lists are null or empty, nothing is shown.
 */
package com.elbetia.apeasypower.activity.net;

import com.elbetia.apeasypower.model.UpgradeInfo;
import com.elbetia.apeasypower.view.UpgradeDialog;
import com.elbetia.common.apeasypower.R;

import java.util.List;

public final class UpgradeDialogTask implements Runnable {
    public final HomeUpgradeHandler homeHandler;
    public final UpgradeInfo upgradeInfo;

    @Override
    public final void run() {
        // Both sections are read before any check, so a null data, upgrading or needUpgrade object
        // sends run to the catch below, which prints the error and shows no dialog.
        try {
            UpgradeInfo.DataBean.UpgradingBean upgrading = this.upgradeInfo.getData().getUpgrading();
            UpgradeInfo.DataBean.NeedUpgradeBean needUpgrade = this.upgradeInfo.getData().getNeedUpgrade();
            List<String> ezIds = upgrading.getEz();
            List<UpgradeInfo.DataBean.NeedUpgradeBean.EzBean> ezWList = needUpgrade.getEz();
            UpgradeDialog dialog;
            if (ezIds == null || ezIds.isEmpty()) {
                if (ezWList == null || ezWList.isEmpty()) {
                    return;
                }
                dialog = new UpgradeDialog(this.homeHandler.homeActivity);
                dialog.version = ezWList.get(0).getNewVersion();
                dialog.title = this.homeHandler.homeActivity.getString(R.string.device_upgrade_title);
                dialog.updateFlag = 1;
            } else {
                dialog = new UpgradeDialog(this.homeHandler.homeActivity);
                dialog.updateFlag = 0;
                dialog.title = this.homeHandler.homeActivity.getString(R.string.device_is_upgrading);
                dialog.content = this.homeHandler.homeActivity.getString(R.string.msg_device_update_note);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UpgradeDialogTask(HomeUpgradeHandler homeHandler, UpgradeInfo upgradeInfo) {
        this.homeHandler = homeHandler;
        this.upgradeInfo = upgradeInfo;
    }
}
