/*
 * Confirm listener for the launcher's upgrade dialog: it dismisses the dialog and then calls
 * loadImagesAndProceed, so startup resumes only after the user confirms.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.view.UpgradeDialog;

import ui.CloseListener;

public final class LauncherDialogListener implements CloseListener {
    public final LauncherActivity activity;
    public final UpgradeDialog dialog;

    public LauncherDialogListener(LauncherActivity activity, UpgradeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        dialog.dismiss();
        activity.loadImagesAndProceed();
    }
}
