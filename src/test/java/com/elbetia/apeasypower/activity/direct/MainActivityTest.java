/*
 * Tests MainActivity: its navigation host shows DashboardFragment first and SecondFragment after
 * navigation. The controller is built in a field initializer, so every test method gets a fresh
 * activity that is already resumed. shown() idles the main looper before asking the
 * NavHostFragment for its primary fragment, so pending fragment transactions have run before the
 * fragment is read. The dashboard checks also cover how starting the activity resets the static
 * state in BluetoothClientManager.
 */
package com.elbetia.apeasypower.activity.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.elbetia.apeasypower.activity.LoginActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.common.apeasypower.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new test instance for each test method, so this setup runs once per test.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void dashboardLoadsWithBridgesClaimsBluetoothAndForwardsStartStop() {
        DashboardFragment dashboard = (DashboardFragment) shown();
        ShadowWebView page = shadowOf(dashboard.binding.webView);
        assertEquals("file:///android_asset/dist/page-connect-dashboard.html#/", page.getLastLoadedUrl());
        for (String bridge : new String[]{"androidBle", "androidConnect", "androidSystem", "androidStorage"}) {
            assertNotNull(bridge, page.getJavascriptInterface(bridge));
        }
        // setup has already run onStart, so the page's last script is onStart().
        assertEquals("javascript:onStart()", page.getLastEvaluatedJavascript());

        controller.pause().stop();
        assertEquals("javascript:onStop()", page.getLastEvaluatedJavascript());
        // These three static fields are set to the opposite of what a restart should leave. The
        // assertions below then show that start() itself restores them: the handler back to the
        // fragment's bluetoothHandler, context to the activity, retryEnabled true and reserved
        // false.
        BluetoothClientManager.callbackHandler = null;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        controller.start();
        assertEquals("javascript:onStart()", page.getLastEvaluatedJavascript());
        assertSame(dashboard.bluetoothHandler, BluetoothClientManager.callbackHandler);
        assertSame(activity, BluetoothClientManager.context);
        assertTrue(BluetoothClientManager.retryEnabled);
        assertFalse(BluetoothClientManager.reserved);
    }

    @Test
    public void backWalksPageHistoryThenFinishesAndOpensLogin() {
        ShadowWebView page = shadowOf(((DashboardFragment) shown()).binding.webView);
        // Two history entries let the page go back once, so the first back press walks the history
        // and the activity stays open.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("file:///android_asset/dist/page-connect-dashboard.html#/detail");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second back press has no earlier page to go to, so it finishes the activity and
        // opens LoginActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondFragmentButtonNavigatesBackToFirst() {
        NavController nav = NavHostFragment.findNavController(shown());
        // After navigating to SecondFragment, clicking its button must return to FirstFragment,
        // whose primary fragment is DashboardFragment.
        nav.navigate(R.id.action_FirstFragment_to_SecondFragment);
        SecondFragment second = (SecondFragment) shown();
        ((android.view.View) second.binding.button).performClick();
        assertTrue(shown() instanceof DashboardFragment);
        assertEquals(R.id.FirstFragment, nav.getCurrentDestination().getId());
    }
}
