/*
 * Lets callers register and unregister listeners for picture-in-picture mode change events.
 */
package app.activity;

import androidx.core.util.Consumer;

public interface PictureInPictureModeProvider {
    void addOnPictureInPictureModeChangedListener(Consumer<PictureInPictureModeInfo> listener);

    void removeOnPictureInPictureModeChangedListener(Consumer<PictureInPictureModeInfo> listener);
}
