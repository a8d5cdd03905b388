/*
 * Tests what HomeActivity shows from the test server's data: message dialogs, app and device
 * upgrade dialogs, and the page's image chooser. Each test first edits server.data() and then
 * opens the screen with open(), which waits through TestServer.waitUntil until the given condition
 * holds. The stored userInfo is copied from the server's first user record, so the signed-in user
 * is one the server knows.
 */
package com.elbetia.apeasypower.activity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.elbetia.apeasypower.view.MessageDialog;
import com.elbetia.apeasypower.view.UpgradeDialog;
import com.elbetia.common.apeasypower.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.common.PrefsHelper;
import server.CloudApiServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private CloudApiServer server;

    @Before
    public void signedIn() throws Exception {
        // Each test edits this server's data before opening the screen.
        server = TestServer.fresh();
        PrefsHelper.putPreference(org.robolectric.RuntimeEnvironment.getApplication(), "userInfo",
                server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("info").toString());
    }

    /**
     * Builds and sets up a new HomeActivity and blocks until the condition holds. A test can call
     * it twice to get a second screen after changing the data.
     */
    private HomeActivity open(Predicate<HomeActivity> shown) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.waitUntil(() -> shown.test(home));
        return home;
    }

    /**
     * Collects every shown UpgradeDialog from ShadowDialog's list. That list also holds dialogs
     * from screens opened earlier in the same test, which is why the second open in the ECU test
     * waits for two.
     */
    private static List<UpgradeDialog> upgradeDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog)
                .map(d -> (UpgradeDialog) d).collect(Collectors.toList());
    }

    /**
     * Returns the live object inside the server data, so addProperty on the result changes what
     * the screen later receives.
     */
    private JsonObject firstMessage() {
        return server.data().getAsJsonObject("messages").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void firstDueMessageIsShownAsAMessageDialog() throws Exception {
        // The MessageDialog is looked up by the fragment tag "tag". Its arguments must carry the
        // message title, content and versionId m2.
        HomeActivity home = open(h -> h.getSupportFragmentManager().findFragmentByTag("tag") != null);
        MessageDialog dialog = (MessageDialog) home.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals("Notice", dialog.requireArguments().getString("title"));
        assertEquals("Planned service on Sunday", dialog.requireArguments().getString("content"));
        assertEquals("m2", dialog.requireArguments().getString("versionId"));
    }

    @Test
    public void appUpgradeMessageShowsTheUpgradeDialog() throws Exception {
        // Giving the first message type 6 and newVersion 2.1 must produce an UpgradeDialog with
        // that version and app_upgrade_title, and no MessageDialog.
        firstMessage().addProperty("type", 6);
        firstMessage().addProperty("newVersion", "2.1");
        HomeActivity home = open(h -> upgradeDialogs().size() == 1);
        UpgradeDialog dialog = upgradeDialogs().get(0);
        assertTrue(dialog.isShowing());
        assertEquals("2.1", dialog.version);
        assertEquals(home.getString(R.string.app_upgrade_title), dialog.title);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void ecuDialogSaysUpgradingOrNeedsUpgradeWithTheNewVersion() throws Exception {
        // The message list is emptied so only the ECU data can open a dialog. One ez device, E1,
        // needing 3.0 must give the device-upgrade dialog with that version.
        server.data().getAsJsonObject("messages").add("list", new JsonArray());
        JsonObject ecu = server.data().getAsJsonObject("ecuUpgrade");
        ecu.getAsJsonObject("needUpgrade").add("ez", JsonParser.parseString("[{\"deviceId\":\"E1\",\"newVersion\":\"3.0\"}]"));
        HomeActivity home = open(h -> upgradeDialogs().size() == 1);
        UpgradeDialog dialog = upgradeDialogs().get(0);
        assertEquals(home.getString(R.string.device_upgrade_title), dialog.title);
        assertEquals("3.0", dialog.version);

        // With E1 also listed under upgrading, a second screen must show the upgrading title with
        // updateFlag 0.
        server.data().getAsJsonObject("ecuUpgrade").getAsJsonObject("upgrading").add("ez", JsonParser.parseString("[\"E1\"]"));
        home = open(h -> upgradeDialogs().size() == 2);
        dialog = upgradeDialogs().get(1);
        assertEquals(home.getString(R.string.device_is_upgrading), dialog.title);
        assertEquals(0, dialog.updateFlag);
    }

    @Test
    public void imageChooserHandsThePickedUriOrNullBackToThePage() throws Exception {
        // The condition is always true, so the screen opens without waiting for any data.
        HomeActivity home = open(h -> true);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        android.webkit.WebView web = (android.webkit.WebView) home.viewBinding.b;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertEquals("image/*", chooser.intent.getType());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // A cancelled pick with no intent must still answer the callback, with null.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }
}
