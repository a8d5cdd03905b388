/*
 * Tests the Bluetooth connect screens, each of which needs both a device extra and a name extra.
 * With either one missing the screen must finish at once. Otherwise it sets
 * BluetoothClientManager's service UUID and device and loads its page with the name and address in
 * the URL. BluFiDevice supplies the device and accepts the connection, and a file-chooser test
 * covers all six screens. BluetoothClientManager's fields are read through the class, so the
 * @Before disconnect matters: without it, a link left open by one test would carry into the next.
 */
package com.elbetia.apeasypower.activity.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.os.Looper;
import android.webkit.WebView;

import com.elbetia.apeasypower.activity.direct.EZHI.EzHiConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.activity.net.DeviceAddConnectActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity;
import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.java2js.BleConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.UUID;

import testsupport.BluFiDevice;

@RunWith(RobolectricTestRunner.class)
public class BleConnectActivityTest {
    /**
     * Service UUID the two River screens must set. The other screens must set
     * BluFiDevice.BLUFI_SERVICE.
     */
    private static final UUID RIVER_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     * Each extra is added only when it is non-null, so passing null for device or name builds
     * exactly the intent the screen must reject.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, BluFiDevice device, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (device != null) {
            intent.putExtra("device", device.device);
        }
        if (name != null) {
            intent.putExtra("name", name);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Finds the WebView by its resource id in the shared R class, not by walking the view tree.
     */
    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(com.elbetia.common.apeasypower.R.id.web_view));
    }

    /**
     * disconnect(true) runs before every test, so connectionReady or an open link from an earlier
     * test cannot affect this one.
     */
    @Before
    public void noLinkLeft() {
        BluetoothClientManager.disconnect(true);
    }

    @Test
    public void connectScreenNeedsDeviceAndNameSetsUuidsLoadsItsPageAndBackDisconnects() {
        // The permission is granted before any screen starts, so the connect call below runs with
        // it already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluFiDevice blufi = new BluFiDevice("AA:BB:CC:DD:EE:20", "EP_1");
        // First a device with no name, then a name with no device. Both screens must be finishing
        // right after setup.
        assertTrue(start(BleConnectActivity.class, blufi, null).get().isFinishing());
        assertTrue(start(BleConnectActivity.class, null, "EP_1").get().isFinishing());

        BleConnectActivity activity = start(BleConnectActivity.class, blufi, "EP_1").get();
        assertFalse(activity.isFinishing());
        assertEquals(BluFiDevice.BLUFI_SERVICE, BluetoothClientManager.serviceUuid);
        // The name and address from the extras appear as query parameters after the #/ fragment.
        assertEquals("file:///android_asset/dist/page-connect-device.html#/?name=EP_1&address=AA:BB:CC:DD:EE:20",
                web(activity).getLastLoadedUrl());
        ((BleConnect) web(activity).getJavascriptInterface(BleConnect.NAME)).connectDevice();
        // Idling after connectDevice, and again after accept, lets the work queued on the main
        // looper run before connectionReady is checked.
        shadowOf(Looper.getMainLooper()).idle();
        blufi.accept();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluetoothClientManager.connectionReady);

        // Back must take the link down: connectionReady cleared, the GATT closed and the screen
        // finishing.
        activity.onBackPressed();
        assertFalse(BluetoothClientManager.connectionReady);
        assertTrue(shadowOf(blufi.gatt()).isClosed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagesFileChooserOnEveryConnectScreenGetsThePickedFile() {
        BluFiDevice blufi = new BluFiDevice("AA:BB:CC:DD:EE:22", "x");
        // Each screen gets a valid device and name, so it is still running when the chooser is
        // tried.
        Class<?>[] screens = {BleConnectActivity.class, EzHiConnectActivity.class, RiverConnectActivity.class,
                DeviceAddConnectActivity.class, EzHiAddConnectActivity.class, RiverAddConnectActivity.class};
        // Params object passed to onShowFileChooser. Its createIntent returns a GET_CONTENT intent
        // for any type. The test separately checks that the started request carries
        // CATEGORY_OPENABLE.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked") Activity activity = start((Class<Activity>) c, blufi, "EP_1").get();
            // One-element holder, so the lambda can store the URIs it is given.
            Uri[][] picked = new Uri[1][];
            WebView webView = activity.findViewById(com.elbetia.common.apeasypower.R.id.web_view);
            // onShowFileChooser must return true, which claims the callback, and must start an
            // activity for result with request code 10.
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, params));
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(c.getSimpleName(), 10, request.requestCode);
            assertTrue(request.intent.hasCategory(Intent.CATEGORY_OPENABLE));
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://f/1")));
            assertEquals(c.getSimpleName(), Uri.parse("content://f/1"), picked[0][0]);
            // A pick that comes back with no data, or with no intent, still answers the page.
            for (Intent none : new Intent[]{new Intent(), null}) {
                // picked is reset to an empty array first, so the null check below proves the
                // callback was called with null rather than left uncalled.
                picked[0] = new Uri[0];
                shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, params);
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, none);
                assertNull(c.getSimpleName(), picked[0]);
            }
        }
    }

    @Test
    public void theOtherConnectScreensLoadTheirPagesWithTheirNameGroupsUuids() {
        BluFiDevice blufi = new BluFiDevice("AA:BB:CC:DD:EE:21", "x");
        // Each row holds the screen, its name extra, the expected page file and the expected
        // service UUID.
        Object[][] screens = {
                {EzHiConnectActivity.class, "EZHI_1", "page-connect-ezhi.html", BluFiDevice.BLUFI_SERVICE},
                {RiverConnectActivity.class, "RIVER_1", "page-connect-river.html", RIVER_SERVICE},
                {DeviceAddConnectActivity.class, "ES_1", "page-ema-device-add-connect.html", BluFiDevice.BLUFI_SERVICE},
                {EzHiAddConnectActivity.class, "EZ_1", "page-ema-ezhi-add-connect.html", BluFiDevice.BLUFI_SERVICE},
                {RiverAddConnectActivity.class, "RV_1", "page-ema-river-add-connect.html", RIVER_SERVICE}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
            // As with BleConnectActivity, a name with no device must finish the screen straight
            // away.
            assertTrue(screen.getSimpleName(), start(screen, null, (String) s[1]).get().isFinishing());
            Activity activity = start(screen, blufi, (String) s[1]).get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            assertEquals(screen.getSimpleName(), s[3], BluetoothClientManager.serviceUuid);
            assertEquals(blufi.device, BluetoothClientManager.device);
            // startsWith rather than equals, so the check still passes if the URL carries more
            // after the address.
            assertTrue(web(activity).getLastLoadedUrl(), web(activity).getLastLoadedUrl().startsWith(
                    "file:///android_asset/dist/" + s[2] + "#/?name=" + s[1] + "&address=AA:BB:CC:DD:EE:21"));
        }
    }
}
