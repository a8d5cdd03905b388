/*
 * Tests how ScanActivity handles decoded codes. It uses helpers from the other ScanActivityTest to
 * make Bluetooth ready, feed a code to the barcode view, advertise devices and read the LE
 * scanner. An unmatched code shows the UID dialog and starts no scan. A matching code shows the
 * loading dialog and starts one scan. The scan ends when a matching device opens its add screen,
 * when the search runs out of time, or when the user leaves. Camera permission is granted before
 * each screen is built.
 */
package com.elbetia.apeasypower.activity.net;

import static com.elbetia.apeasypower.activity.ScanActivityTest.advertise;
import static com.elbetia.apeasypower.activity.ScanActivityTest.bluetoothReady;
import static com.elbetia.apeasypower.activity.ScanActivityTest.decode;
import static com.elbetia.apeasypower.activity.ScanActivityTest.leScanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import bluetooth.BluetoothScanner;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private ScanActivity activity;

    @Before
    public void openWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    @Test
    public void unmatchedCodeShowsUidFormatDialogAndLaterCodesAreIgnored() {
        bluetoothReady();
        // EP0012AB34C is one character shorter than the other codes here. It opens the UID dialog.
        // The next code is ignored: deviceName keeps the first code, no loading dialog shows and
        // no scan starts.
        decode(activity.barcodeView, "EP0012AB34C");
        assertTrue(activity.invalidUidDialog.isShowing());
        decode(activity.barcodeView, "EP0012AB34CD");
        assertEquals("EP0012AB34C", activity.deviceName);
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }

    @Test
    public void matchingCodeSearchesAndAdvertisedDeviceOpensItsAddScreen() {
        bluetoothReady();
        decode(activity.barcodeView, "RV0012AB34CD");
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals(1, leScanner().getActiveScans().size());

        // RIVER, RIVER_ and RIVER_AB34CE are advertised first and must not open anything. Only
        // RIVER_AB34CD, whose suffix equals the last six characters of the scanned code, opens the
        // add screen.
        advertise("RIVER", "00:11:22:33:44:01");
        advertise("RIVER_", "00:11:22:33:44:04");
        advertise("RIVER_AB34CE", "00:11:22:33:44:02");
        BluetoothDevice device = advertise("RIVER_AB34CD", "00:11:22:33:44:03");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RiverAddConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(device, next.getParcelableExtra("device"));
        // The name extra is RIVER_ plus the whole scanned code, not the advertised name.
        assertEquals("RIVER_RV0012AB34CD", next.getStringExtra("name"));
        assertTrue(activity.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }

    @Test
    public void permissionThenNoMatchOffersBluetoothListAndBackLeaves() {
        // Bluetooth is not ready yet, so the code brings up the permission dialog and a permission
        // request with code 1001.
        decode(activity.barcodeView, "EZ0012AB34CD");
        assertTrue(activity.bluetoothPermissionDialog.isShowing());
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        bluetoothReady();
        String[] permissions = BluetoothScanner.getRequiredPermissions();
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Granting every permission BluetoothScanner lists must close that dialog and start the
        // search.
        activity.onRequestPermissionsResult(1001, permissions, granted);
        assertFalse(activity.bluetoothPermissionDialog.isShowing());
        assertTrue(activity.loadingDialog.isShowing());
        // Eleven seconds with no advertisement must end the search and show the Bluetooth switch
        // dialog. Its OK button opens DeviceAddBLeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(activity.bluetoothSwitchDialog.isShowing());
        activity.bluetoothSwitchDialog.okView.performClick();
        assertEquals(DeviceAddBLeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());

        // A second screen checks that leaving with the back button during a search also stops the
        // scan.
        ScanActivity other = Robolectric.buildActivity(ScanActivity.class).setup().get();
        decode(other.barcodeView, "ES0012AB34CD");
        other.backButton.performClick();
        assertTrue(other.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }
}
