/*
 * A namespace with no instances; only its nested ZoomCallback is used.
 */
package app.camera;

/**
 * The pinch-zoom part of the scanner's barcode view: a pinch posts a ZoomCallback with the pinch
 * scale, and TaskRunnable case 8 steps the camera zoom out (scale below 1) or in.
 */
public final class ScaleBarcodeView {
    private ScaleBarcodeView() {
    }

    public static final class ZoomCallback implements CameraCallback {
        /**
         * The pinch scale factor. Values below 1 zoom out; other values zoom in.
         */
        public final float scale;

        public ZoomCallback(float scale) {
            this.scale = scale;
        }
    }
}
