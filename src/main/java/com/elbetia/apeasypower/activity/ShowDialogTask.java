/*
 * Runnable that LauncherCallback posts on a 503 response. It shows a maintenance dialog with the
 * response body as HTML content. When the user confirms, it dismisses the dialog and lets the
 * launcher continue startup through loadImagesAndProceed.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.view.MaintenanceDialog;

import ui.CloseListener;

public final class ShowDialogTask implements Runnable {
    public final LauncherCallback callback;
    public final String message;

    public ShowDialogTask(LauncherCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        final MaintenanceDialog dialog = new MaintenanceDialog(callback.activity);
        dialog.contentHtml = message;
        dialog.show();
        dialog.listener = new CloseListener() {
            @Override
            public final void onConfirm() {
                dialog.dismiss();
                callback.activity.loadImagesAndProceed();
            }
        };
    }


}
