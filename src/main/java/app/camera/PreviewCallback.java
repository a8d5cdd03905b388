/*
 * The receiver of one preview frame: the frame data with its size, or an error.
 */
package app.camera;

/**
 * Receives one preview frame (the data and its size), or an error when none could be had.
 */
public interface PreviewCallback {
    void onPreview(byte[] data, int width, int height);

    void onPreviewError(Exception e);
}
