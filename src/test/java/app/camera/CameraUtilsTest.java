/*
 * Checks CameraUtils.findCameraId against camera lists built with Robolectric's ShadowCamera. With
 * -1 it prefers the back camera and otherwise takes the one camera present; an id is returned only
 * if that camera exists, and -1 is returned when there is no match.
 */
package app.camera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void noIdPicksTheBackCameraAndAnIdOutOfRangeOrNoCameraGivesMinusOne() {
        // ShadowCamera's camera list is static, so it is emptied first to start from a device with
        // no camera.
        ShadowCamera.clearCameraInfo();
        assertEquals(-1, CameraUtils.findCameraId(-1));
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // With only a front camera present, -1 still finds that camera.
        assertEquals(0, CameraUtils.findCameraId(-1));
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Once a back camera is added, it wins over the front camera at id 0.
        assertEquals(1, CameraUtils.findCameraId(-1));
        assertEquals(0, CameraUtils.findCameraId(0));
        assertEquals(-1, CameraUtils.findCameraId(5));
    }
}
