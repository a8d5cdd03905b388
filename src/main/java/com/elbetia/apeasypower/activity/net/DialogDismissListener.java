package com.elbetia.apeasypower.activity.net;

import com.elbetia.apeasypower.view.UpgradeDialog2;

import listener.CloseListener;

/**
 * Close callback for UpgradeDialog2 that dismisses the dialog it was built with.
 */
public final class DialogDismissListener implements CloseListener {
    public final UpgradeDialog2 dialog;

    @Override
    public final void onDismiss() {
        this.dialog.dismiss();
    }

    public DialogDismissListener(UpgradeDialog2 dialog) {
        this.dialog = dialog;
    }
}
