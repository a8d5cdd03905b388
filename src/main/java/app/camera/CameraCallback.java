package app.camera;

/**
 * A request made on the camera thread with the open camera (see ScaleBarcodeView.ZoomCallback).
 */
public interface CameraCallback {
}
