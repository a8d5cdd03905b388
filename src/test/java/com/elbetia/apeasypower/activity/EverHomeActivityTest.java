package com.elbetia.apeasypower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EverHomeActivityTest {
    @Test
    public void otherAddressesLoadAndARedirectWithoutCodeOrWithAForeignStateCancels() {
        EverHomeActivity first = Robolectric.buildActivity(EverHomeActivity.class).setup().get();
        assertFalse(first.handleRedirect(Uri.parse("https://everhome.example/login")));
        assertTrue(first.handleRedirect(Uri.parse(EverHomeActivity.REDIRECT_URI + "?code=c0de&state=forged")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
        assertTrue(first.isFinishing());

        EverHomeActivity second = Robolectric.buildActivity(EverHomeActivity.class).setup().get();
        second.handleRedirect(Uri.parse(EverHomeActivity.REDIRECT_URI + "?error=access_denied&state=" + second.state));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }
}
