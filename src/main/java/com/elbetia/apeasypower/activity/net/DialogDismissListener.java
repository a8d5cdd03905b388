package com.elbetia.apeasypower.activity.net;

import com.elbetia.apeasypower.view.UpgradeDialog;

import ui.CloseListener;

/**
 * Close callback for the app-upgrade UpgradeDialog that dismisses the dialog it was built with.
 */
public final class DialogDismissListener implements CloseListener {
    public final UpgradeDialog dialog;

    @Override
    public final void onConfirm() {
        this.dialog.dismiss();
    }

    public DialogDismissListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }
}
