/*
 * Holds the activity a capture screen runs in, a flag about saving the frame with the result, and
 * the way the screen is closed; BarcodeResultCallback only keeps a link back to its
 * CaptureManager.
 */
package app.scan;

import android.app.Activity;

/**
 * The capture screen's result side (zxing-android-embedded's CaptureManager keeps these members
 * private): the activity, whether the frame is saved as a picture for the result, and closing.
 */
public class CaptureManager {
    public final Activity activity;
    public boolean returnBarcodeImagePath;

    public CaptureManager(Activity activity) {
        this.activity = activity;
    }

    public void closeAndFinish() {
        // Ends the activity without setting a result here, so any result has to be set before this
        // call.
        activity.finish();
    }

    /** Receives a decoded barcode for its owner; TaskRunnable case 7 returns it as the result. */
    public static final class BarcodeResultCallback {
        /**
         * Through this link the callback can reach the owner's activity and its image flag when a
         * barcode arrives.
         */
        public final CaptureManager owner;

        public BarcodeResultCallback(CaptureManager owner) {
            this.owner = owner;
        }
    }
}
