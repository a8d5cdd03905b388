/*
 * Runs LauncherActivity inside the real BaseApplication against TestServer and follows startup
 * through to LoginActivity. The launcher asks for launch messages and may hold startup behind a
 * maintenance or upgrade dialog. It then requests launch images and shows them as guide pages, and
 * clicking the image on the last page opens login and finishes the launcher. Server data is
 * changed through server.data() before the activity is built, because the launcher fetches on
 * creation. With no guide images, or with the server down, it goes straight to login.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elbetia.apeasypower.BaseApplication;
import com.elbetia.common.apeasypower.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CloudApiServer;
import testsupport.TestServer;

/** The app's start: the real Application, the launcher flow against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Returns true when the server saw at least one request to exactly this path, whatever its
     * body.
     */
    private static boolean requested(CloudApiServer server, String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void startShowsGuideImagesAndTheLastImageOpensLogin() throws Exception {
        CloudApiServer server = TestServer.fresh();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        launchAndOpenLoginFromTheLastGuideImage();
        assertTrue(requested(server, "/api/app/launch-messages"));
    }

    @Test
    public void aServerErrorWithAPlainTextBodyStillGoesOn() throws Exception {
        CloudApiServer server = TestServer.fresh();
        server.data().addProperty("launchMessages", "not a message list"); // the server fails: 500, plain text
        // The flow must still reach login, so a failed launch-messages call never blocks startup.
        launchAndOpenLoginFromTheLastGuideImage();
    }

    private static void launchAndOpenLoginFromTheLastGuideImage() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.guide_pager);
        // The adapter appears only after the server answers, so the test waits for it before
        // counting three guide pages.
        TestServer.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getItemCount());

        // Passing false jumps straight to the last page, index 2, without a scroll animation.
        pager.setCurrentItem(2, false);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Measuring and laying out the inner RecyclerView at 480 by 800 gives it a layout pass, so
        // findViewHolderForAdapterPosition can return a bound holder for position 2. Without that
        // pass the holder would be null and assertNotNull would fail.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder last = pages.findViewHolderForAdapterPosition(2);
        assertNotNull(last);
        last.itemView.findViewById(R.id.mImg).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Launches, expects a dialog that holds startup back, closes it, expects startup to go on; gives the dialog. */
    private static Dialog launchAndCloseTheDialogThatHoldsStartup(CloudApiServer server) throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, the launch-images request must not have been made yet; that is
        // what shows the dialog is holding startup back.
        assertTrue(!requested(server, "/api/app/launch-images"));

        dialog.findViewById(R.id.iv_closed).performClick();
        // Clicking the dialog's close view lets startup resume, which is seen as the launch-images
        // request arriving.
        TestServer.waitUntil(() -> requested(server, "/api/app/launch-images"));
        assertTrue(!dialog.isShowing());
        return dialog;
    }

    @Test
    public void maintenanceNoticeWaitsForConfirmThenGoesOn() throws Exception {
        CloudApiServer server = TestServer.fresh();
        server.data().addProperty("maintenance", "<p>Back soon</p>");
        Dialog notice = launchAndCloseTheDialogThatHoldsStartup(server);
        WebView text = notice.findViewById(R.id.web_view);
        // The maintenance text reaches the WebView unchanged, as the data of loadDataWithBaseURL.
        assertEquals("<p>Back soon</p>", shadowOf(text).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void dueUpgradeMessageShowsUpgradeDialogAndClosingGoesOn() throws Exception {
        CloudApiServer server = TestServer.fresh();
        // A single launch message that carries newVersion is enough to raise the upgrade dialog,
        // and that version is shown in version_info.
        server.data().add("launchMessages", JsonParser.parseString("{\"code\":1,\"list\":[{\"type\":6,"
                + "\"onlineDatetime\":\"2024-01-01\",\"detail\":\"Faster sync\",\"newVersion\":\"2.0.0\"}]}"));
        Dialog upgrade = launchAndCloseTheDialogThatHoldsStartup(server);
        assertEquals("2.0.0", ((TextView) upgrade.findViewById(R.id.version_info)).getText().toString());
    }

    @Test
    public void withoutGuideImagesOrWithTheServerDownTheLauncherOpensLogin() throws Exception {
        CloudApiServer server = TestServer.fresh();
        // An empty list of launch images leaves nothing to page through, so the launcher opens
        // login and finishes without showing a guide.
        server.data().add("launchImages", JsonParser.parseString("{\"version\":1,\"list\":[]}"));
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestServer.waitUntil(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The second launch runs while TestServer is down, and it must reach login the same way.
        TestServer.whileDown(() -> {
            LauncherActivity offline = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            TestServer.waitUntil(() -> offline.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        });
    }
}
