/*
 * Holds the CameraManager of an opened scanner camera and nothing else.
 */
package app.camera;

/**
 * A camera opened for the scanner, with the manager that holds it.
 */
public final class CameraInstance {
    public final CameraManager cameraManager;

    public CameraInstance(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
}
