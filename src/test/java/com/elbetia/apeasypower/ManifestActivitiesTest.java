/*
 * Reads every activity declared for the app's package and builds each one through Robolectric
 * setup. Any failure becomes an assertion naming the activity class.
 */
package com.elbetia.apeasypower;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

/** Every activity of the manifest can be created, started and resumed (without extras). */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachManifestActivityStarts() throws Exception {
        // The server is reset first, so activities that reach it on start see a fresh state.
        TestServer.fresh();
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // More than 40 activities guards against the loop passing because the manifest list came
        // back nearly empty.
        assertTrue(activities.length > 40);
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            try {
                Robolectric.buildActivity(type).setup();
            } catch (RuntimeException e) {
                // The activity's class name becomes the assertion message, so a failure shows
                // which activity failed.
                throw new AssertionError(info.name, e);
            }
        }
    }
}
