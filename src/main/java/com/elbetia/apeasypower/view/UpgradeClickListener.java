/*
 * Click listener that UpgradeDialog attaches to its upgrade button; its onClick takes no action.
 */
package com.elbetia.apeasypower.view;

import android.view.View;

public final class UpgradeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
