/*
 * An immutable pair of the reported picture-in-picture flag and the configuration passed with the
 * change, stored as given.
 */
package app.activity;

import android.content.res.Configuration;

/**
 * What a picture-in-picture mode change reports: the new mode and, when known, the new
 * configuration (androidx.core 1.9's PictureInPictureModeChangedInfo, which core 1.6 lacks).
 */
public final class PictureInPictureModeInfo {
    public final boolean inPictureInPictureMode;
    public final Configuration newConfig;

    public PictureInPictureModeInfo(boolean inPictureInPictureMode, Configuration newConfig) {
        this.inPictureInPictureMode = inPictureInPictureMode;
        this.newConfig = newConfig;
    }
}
