/*
 * Runnable that defers one notification chosen by mode. Mode 0 sends value to the System target as
 * the font-scale flag, and mode 1 sends it as the status-bar height in pixels, both through static
 * entry points. Any other mode passes value to a ResourcesCompat.FontCallback as the failure
 * reason.
 */
package com.elbetia.apeasypower.java2js;

import androidx.core.content.res.ResourcesCompat;

public final class SystemTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;

    public SystemTask(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                System.notifyFontScale((System) this.target, this.value);
                return;
            case 1:
                System.notifyStatusBarHeight((System) this.target, this.value);
                return;
            default:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
        }
    }
}
