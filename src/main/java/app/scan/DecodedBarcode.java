/*
 * Pairs a zxing Result with the FrameData it was read from, so the image, its format and its
 * rotation stay available after decoding.
 */
package app.scan;

import com.google.zxing.Result;

/**
 * A decoded barcode with the preview frame it was read from.
 */
public final class DecodedBarcode {
    public final Result result;
    public final FrameData sourceData;

    public DecodedBarcode(Result result, FrameData sourceData) {
        this.result = result;
        this.sourceData = sourceData;
    }
}
