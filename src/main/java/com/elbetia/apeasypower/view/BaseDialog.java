/*
 * Base for the app's fixed-shape dialogs. The constructor fixes the window width, a wrap-content
 * height, centre gravity, a 0.6 dim and non-cancelable behaviour, and the final onCreate applies
 * them. Subclasses supply getLayoutId and initViews. onCreate inflates the layout, adjusts the
 * window and calls initViews last, so any subclass fields read in initViews must be set before the
 * first show.
 */
package com.elbetia.apeasypower.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.common.apeasypower.R;
import android.app.Dialog;

public abstract class BaseDialog extends Dialog {
    public final int width;
    public final int height;
    public final int gravity;
    public final int windowAnimations;
    public final boolean cancelOnTouchOutside;
    public final boolean dimBehind;
    public final float dimAmount;

    public BaseDialog(BaseActivity activity, int width) {
        super(activity, R.style.DialogStyle);
        this.width = width;
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.gravity = Gravity.CENTER;
        this.windowAnimations = 0;
        this.cancelOnTouchOutside = false;
        this.dimBehind = true;
        this.dimAmount = 0.6f;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null, false));
        var window = getWindow();
        if (window != null) {
            var layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.gravity = gravity;
            // A value of 0 means no custom animation, so the theme's own animation stays in
            // effect.
            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
            if (dimBehind) {
                layoutParams.dimAmount = dimAmount;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(layoutParams);
        }
        // Both calls use cancelOnTouchOutside, which is always false here, so neither an outside
        // touch nor Back closes the dialog; subclasses must dismiss it themselves.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setCancelable(cancelOnTouchOutside);
        initViews();
    }
}
