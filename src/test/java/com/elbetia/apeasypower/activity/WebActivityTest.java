/*
 * Checks that WebActivity loads the URL from its path extra into its web view unchanged, and that
 * clicking its back view finishes the activity.
 */
package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elbetia.common.apeasypower.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsThePathAndTheBackArrowClosesIt() {
        String path = "file:///android_asset/dist/page-ema-data.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("path", path)).setup().get();
        assertEquals(path, shadowOf(web.webView).getLastLoadedUrl());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
