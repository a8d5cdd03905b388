/*
 * A bottom-anchored sheet for LoginActivity that offers phone and email buttons. onCreate sets a
 * transparent window background and the dialog_forget layout. It then wires the phone button to
 * ActivityClickListener, the email button to LoginClickListener and the close button to
 * DismissClickListener. show() stretches the window to full width and pins it to the bottom.
 */
package com.elbetia.apeasypower.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.elbetia.apeasypower.activity.ActivityClickListener;
import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.apeasypower.activity.LoginClickListener;
import com.elbetia.common.apeasypower.R;

import java.util.Objects;

public final class ForgetPasswordDialog extends Dialog {
    public final Context context;

    public ForgetPasswordDialog(LoginActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_forget);
        findViewById(R.id.btn_phone).setOnClickListener(new ActivityClickListener(this, 2));
        findViewById(R.id.btn_email).setOnClickListener(new LoginClickListener(1, this));
        findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(this));
    }

    @Override
    public final void show() {
        super.show();
        // This runs after super.show(), so the window exists and onCreate has finished. The result
        // spans the full width, wraps its content height and sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window dialogWindow = getWindow();
        Objects.requireNonNull(dialogWindow);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }
}
