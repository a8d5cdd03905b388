/*
 * Drives ScanActivity by feeding decoded codes to its barcode view and advertising Bluetooth LE
 * devices through Robolectric's scanner shadow. A code of the accepted form starts an LE search
 * behind a connecting dialog. An advertised device whose name matches opens BleConnectActivity, no
 * match within 11 seconds offers the Bluetooth list, and a code of another form shows a UID format
 * dialog. Every exit is checked to leave no active scan. The static helpers are public so that
 * other tests can reuse them.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.BleListActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import bluetooth.BluetoothScanner;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** Hands a decoded code to the callback the screen gave its barcode view, as the decoder does. */
    public static void decode(DecoratedBarcodeView view, String code) {
        // The barcode view keeps the screen's callback in a private field named callback, so
        // reflection reads it and calls barcodeResult as a real decode would. The result carries
        // no raw bytes or result points.
        BarcodeCallback callback = ReflectionHelpers.getField(view.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    public static void bluetoothReady() {
        // Both the scanner's required permissions and an enabled default adapter are needed before
        // a decoded code starts a search; without them the screen asks for permissions instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BluetoothScanner.getRequiredPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    public static ShadowBluetoothLeScanner leScanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** Advertises a device through the LE scanner shadow, to the searches running and to come. */
    public static BluetoothDevice advertise(String name, String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // In this result, -50 is the signal strength and 0 is the timestamp.
        ScanResult result = new ScanResult(device, null, -50, 0L);
        leScanner().addScanResult(result);
        // Adding the result to the shadow serves scans started later, while this loop hands the
        // same result at once to every scan already running.
        for (ShadowBluetoothLeScanner.ScanParams scan : leScanner().getActiveScans()) {
            scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return device;
    }

    private ScanActivity activity;

    @Before
    public void openWithCamera() {
        // Camera permission is granted before the screen is built, so the screen can open its
        // barcode view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    @Test
    public void unmatchedCodeShowsUidFormatDialogAndLaterCodesAreIgnored() {
        // After a code that doesn't match, the error dialog shows and a second, valid code is
        // ignored: scannedCode keeps the first code, no connecting dialog appears and no scan
        // runs.
        decode(activity.barcodeView, "NOT-A-UID");
        assertTrue(activity.uidErrorDialog.isShowing());
        decode(activity.barcodeView, "EP0012AB34CD");
        assertEquals("NOT-A-UID", activity.scannedCode);
        assertFalse(activity.connectingDialog.isShowing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }

    @Test
    public void matchingCodeSearchesAndAdvertisedDeviceOpensItsConnectScreen() {
        bluetoothReady();
        decode(activity.barcodeView, "EP0012AB34CD");
        assertTrue(activity.connectingDialog.isShowing());
        assertEquals(1, leScanner().getActiveScans().size());

        // Three adverts are sent. The test expects only the one named EP_ followed by the code's
        // last eight characters to be picked, while the bare prefix and the different suffix are
        // passed over. The started screen receives that device and a name built from EP_ plus the
        // whole code.
        advertise("EP_", "00:11:22:33:44:00");
        advertise("EP_99999999", "00:11:22:33:44:01");
        BluetoothDevice device = advertise("EP_12AB34CD", "00:11:22:33:44:02");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BleConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(device, next.getParcelableExtra("device"));
        assertEquals("EP_EP0012AB34CD", next.getStringExtra("name"));
        assertTrue(activity.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }

    @Test
    public void noMatchIn11sOffersBluetoothListAndOkOpensIt() {
        bluetoothReady();
        decode(activity.barcodeView, "RV0012AB34CD");
        // Idling 10.9 seconds leaves the switch dialog hidden. A further 0.2 seconds, 11.1 in all,
        // shows it and hides the connecting dialog, which brackets an 11-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10900));
        assertFalse(activity.switchBluetoothDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.connectingDialog.isShowing());
        assertTrue(activity.switchBluetoothDialog.isShowing());

        // OK in that dialog opens BleListActivity, finishes the screen and stops the scan.
        activity.switchBluetoothDialog.okView.performClick();
        assertEquals(BleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }

    @Test
    public void bluetoothNotReadyAsksPermissionsAndShowsPermissionDialog() {
        // Without bluetoothReady, the screen requests permissions with request code 1001,
        // including BLUETOOTH_SCAN, and shows its permission dialog instead of connecting.
        decode(activity.barcodeView, "EZ0012AB34CD");
        assertTrue(activity.permissionDialog.isShowing());
        assertFalse(activity.connectingDialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.BLUETOOTH_SCAN));
    }

    @Test
    public void listButtonAndBackLeaveAndStopTheSearch() {
        bluetoothReady();
        decode(activity.barcodeView, "ES0012AB34CD");
        activity.bleListButton.performClick();
        assertEquals(BleListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());

        // A second screen is built to check the back button: its search is running before the
        // click and gone after it.
        ScanActivity other = Robolectric.buildActivity(ScanActivity.class).setup().get();
        decode(other.barcodeView, "ES0012AB34CD");
        assertEquals(1, leScanner().getActiveScans().size());
        other.backButton.performClick();
        assertTrue(other.isFinishing());
        assertTrue(leScanner().getActiveScans().isEmpty());
    }
}
