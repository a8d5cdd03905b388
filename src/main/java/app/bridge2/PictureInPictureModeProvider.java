package app.bridge2;

import listeners.Listener;

public interface PictureInPictureModeProvider {
    /**
     * Pass the same listener instance to remove it later.
     */
    void addOnPictureInPictureModeChangedListener(Listener<PictureInPictureModeInfo> listener);

    void removeOnPictureInPictureModeChangedListener(Listener<PictureInPictureModeInfo> listener);
}
