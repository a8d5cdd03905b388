/*
 * Shared mutable camera state: the open Camera, the previewing flag, and one preview callback
 * whose target can be swapped at any time.
 */
package app.camera;

import android.hardware.Camera;

/**
 * The open camera and its preview state (zxing-android-embedded's CameraManager keeps these
 * private). One shared preview callback hands the next frame to the latest requester.
 */
public final class CameraManager {
    public Camera camera;
    public boolean previewing;
    public final CameraPreviewCallback cameraPreviewCallback = new CameraPreviewCallback();

    public static final class CameraPreviewCallback implements Camera.PreviewCallback {
        public PreviewCallback callback;

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The target is read once, so a concurrent swap cannot pass the null check and then
            // call a different target.
            PreviewCallback target = callback;
            if (target == null) {
                // With no target set, the frame is dropped.
                return;
            }
            try {
                // The size is read from the camera parameters on every frame. A RuntimeException
                // from that read, or from the target's own onPreview, goes to onPreviewError. The
                // target is not cleared after a frame.
                Camera.Size size = camera.getParameters().getPreviewSize();
                target.onPreview(data, size.width, size.height);
            } catch (RuntimeException e) {
                target.onPreviewError(e);
            }
        }
    }
}
