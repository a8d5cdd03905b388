/*
 * An immutable pair of the reported multi-window flag and the configuration passed with the
 * change, stored as given.
 */
package app.activity;

import android.content.res.Configuration;

/**
 * What a multi-window mode change reports: the new mode and, when known, the new configuration
 * (androidx.core 1.9's MultiWindowModeChangedInfo, which core 1.6 lacks).
 */
public final class MultiWindowModeInfo {
    public final boolean inMultiWindowMode;
    public final Configuration newConfig;

    public MultiWindowModeInfo(boolean inMultiWindowMode, Configuration newConfig) {
        this.inMultiWindowMode = inMultiWindowMode;
        this.newConfig = newConfig;
    }
}
