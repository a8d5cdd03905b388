/*
 * Tests the "androidBle" bridge on BleListActivity. It covers the permission flow, a timed scan
 * that sends the found devices as JSON and then an end status, a stopScan called off the UI
 * thread, the Bluetooth and GPS status queries, the settings screens and routing by name to the
 * connect screens. open() prepares the permissions and adapter and builds the activity. found()
 * seeds the scanner and runs a scan, and goToConnect needs that because it looks devices up by the
 * address the scan remembered.
 */
package com.elbetia.apeasypower.java2js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.BleListActivity;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.activity.net.DeviceAddConnectActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity;
import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IBleListTest {
    private BleListActivity activity;

    /** The scan page with the adapter on and, if asked, the permissions granted; returns its "androidBle". */
    private IBleList open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        }
        // The adapter is on even when permissions are withheld, so only the permissions can cause
        // a "not granted" answer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(BleListActivity.class).setup().get();
        return (IBleList) web().getJavascriptInterface(IBleList.NAME);
    }

    private ShadowWebView web() {
        return shadowOf((WebView) activity.binding.b);
    }

    /** A device the scan finds (and remembers by address). */
    private static BluetoothDevice found(IBleList ble, String address, String name) throws Exception {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -50, 0));
        // A one-second scan; its timeout is what later ends it with the 'end' status.
        ble.scan(1000);
        return device;
    }

    @Test
    public void scanWithoutPermissionsAsksForThemAndAnswersNotGranted() {
        IBleList ble = open(false);
        ble.scan(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Without permissions the scan asks for them and answers '0' at once.
        assertEquals("javascript:onRequestPermissionsResult('0')", web().getLastEvaluatedJavascript());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        // new int[n] holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this reports
        // every permission as granted and the page hears '1'.
        activity.onRequestPermissionsResult(IBleList.PERMISSION_REQUEST_CODE, asked, new int[asked.length]);
        assertEquals("javascript:onRequestPermissionsResult('1')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void timedScanDeliversTheDevicesFoundAndEnds() throws Exception {
        IBleList ble = open(true);
        found(ble, "AA:BB:CC:DD:EE:01", "EP_0012AB34CD");
        shadowOf(Looper.getMainLooper()).idle();
        // Each device is sent with its name, address and rssi.
        assertEquals("javascript:elbetiaSetBluetoothList('[{\"name\":\"EP_0012AB34CD\",\"address\":\"AA:BB:CC:DD:EE:01\",\"rssi\":-50}]')",
                web().getLastEvaluatedJavascript());
        // Advancing 1000 ms reaches the scan(1000) timeout, which sends 'end' and leaves no active
        // scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("javascript:elbetiaSetBluetoothListStatus('end')", web().getLastEvaluatedJavascript());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void stopScanCalledByThePageAnswersItOnTheUiThread() throws Exception {
        IBleList ble = open(true);
        // A scan long enough that only stopScan can end it during the test.
        ble.scan(60000);
        shadowOf(Looper.getMainLooper()).idle();
        String before = web().getLastEvaluatedJavascript();
        // stopScan is called from another thread, as a page call would be. It must not touch the
        // WebView there, so the last JavaScript stays unchanged until the main looper runs.
        Thread bridge = new Thread(ble::stopScan);
        bridge.start();
        bridge.join();
        assertEquals(before, web().getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:elbetiaSetBluetoothListStatus('end')", web().getLastEvaluatedJavascript());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void bluetoothAndGpsStatusGoToThePage() {
        IBleList ble = open(true);
        ble.getBluetoothStatus();
        // '1' because open() enabled the adapter.
        assertEquals("javascript:elbetiaSetBluetoothStatus('1')", web().getLastEvaluatedJavascript());
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ble.getGPSIsOpened();
        // With the GPS provider off the page hears '0'.
        assertEquals("javascript:getGPSIsOpenedResult('0')", web().getLastEvaluatedJavascript());
    }

    @Test
    public void openBluetoothAndLocationSettings() {
        IBleList ble = open(true);
        // With the adapter off, openBluetooth opens the system Bluetooth settings.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ble.openBluetooth();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        ble.openGPS();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void everyNameGroupPicksItsConnectAndAddConnectScreen() throws Exception {
        IBleList ble = open(true);
        // The name passed in picks the screen, not the scanned name "any". EP_, ES_ and unknown
        // names go to the BleConnect and DeviceAddConnect screens, EZ_ to the EzHi pair and RIVER_
        // or RV_ to the River pair.
        String[][] cases = {
                {"EP_1", BleConnectActivity.class.getName(), DeviceAddConnectActivity.class.getName()},
                {"ES_1", BleConnectActivity.class.getName(), DeviceAddConnectActivity.class.getName()},
                {"EZ_1", EzHiConnectActivity.class.getName(), EzHiAddConnectActivity.class.getName()},
                {"RIVER_1", RiverConnectActivity.class.getName(), RiverAddConnectActivity.class.getName()},
                {"RV_1", RiverConnectActivity.class.getName(), RiverAddConnectActivity.class.getName()},
                {"Other", BleConnectActivity.class.getName(), DeviceAddConnectActivity.class.getName()}};
        BluetoothDevice device = found(ble, "AA:BB:CC:DD:EE:03", "any");
        for (String[] c : cases) {
            // Each call starts one activity, and that intent is read right away, so the next read
            // sees only the next call's intent.
            ble.goToConnect("AA:BB:CC:DD:EE:03", c[0]);
            assertEquals(c[0], c[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            ble.goToNetConnect("AA:BB:CC:DD:EE:03", c[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(c[0], c[2], intent.getComponent().getClassName());
            // The add-connect screen gets the very device found by the scan, along with the name
            // it was called with.
            assertEquals(device, intent.getParcelableExtra("device"));
            assertEquals(c[0], intent.getStringExtra("name"));
        }
        // A device the scan did not find opens nothing.
        ble.goToConnect("AA:BB:CC:DD:EE:99", "EP_1");
        ble.goToNetConnect("AA:BB:CC:DD:EE:99", "EP_1");
        // null shows that neither call for the unknown address started anything, because the loop
        // had already consumed every earlier intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
