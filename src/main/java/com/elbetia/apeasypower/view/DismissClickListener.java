/*
 * Click listener that closes the ForgetPasswordDialog it was built with; ForgetPasswordDialog
 * attaches it to its close button.
 */
package com.elbetia.apeasypower.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final ForgetPasswordDialog dialog;

    public DismissClickListener(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
