/*
 * Chooses a camera id through the legacy Camera API, returning -1 when no camera fits the request.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraUtils {
    private static final String TAG = "CameraUtils";

    // A negative id picks the first back-facing camera, falling back to camera 0
    public static int findCameraId(int requestedId) {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            Log.w(TAG, "No cameras!");
            return -1;
        }
        boolean explicitRequest = requestedId >= 0;
        if (!explicitRequest) {
            int index = 0;
            while (true) {
                if (index >= numberOfCameras) {
                    break;
                }
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                // With three cameras where only index 1 faces back, the loop stops there and 1 is
                // returned; with none facing back, index ends at the camera count.
                if (cameraInfo.facing == 0) {
                    break;
                }
                index++;
            }
            requestedId = index;
        }
        if (requestedId < numberOfCameras) {
            return requestedId;
        }
        // An out-of-range explicit id gives -1, for example 5 when there are 2 cameras; a search
        // that found no back camera gives 0.
        return explicitRequest ? -1 : 0;
    }
}
