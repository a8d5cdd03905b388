/*
 * Shows the dialog_loading layout on a transparent window, using the default dialog theme selected
 * by passing 0.
 */
package com.elbetia.apeasypower.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.elbetia.common.apeasypower.R;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        // Back still cancels the dialog unless setCancelable(false) is called, which
        // WebView.setDialogCancelable can do.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
