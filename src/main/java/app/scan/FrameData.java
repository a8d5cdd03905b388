/*
 * An immutable holder built in one step: the constructor wraps the byte buffer and its size in a
 * RawImage and keeps the format and rotation beside it.
 */
package app.scan;

/**
 * One camera preview frame: the raw image, its format (an android.graphics.ImageFormat value) and
 * the rotation in degrees to show it upright.
 */
public final class FrameData {
    public final RawImage image;
    public final int imageFormat;
    public final int rotation;

    public FrameData(byte[] data, int width, int height, int imageFormat, int rotation) {
        // The array is kept by reference, not copied, so later writes to the caller's buffer show
        // up here.
        this.image = new RawImage(data, width, height);
        this.imageFormat = imageFormat;
        this.rotation = rotation;
    }

    /**
     * Holds only the bytes and the pixel size; the format needed to read them is kept in the
     * enclosing FrameData.
     */
    public static final class RawImage {
        public final byte[] data;
        public final int width;
        public final int height;

        public RawImage(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }
}
