/*
 * Checks how EverHomeActivity's handleRedirect sorts addresses. It returns false for any other
 * address, leaving it to load normally, and true for REDIRECT_URI.
 */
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
    public void otherAddressesLoadAndARedirectWithoutCodeCancels() {
        EverHomeActivity everHome = Robolectric.buildActivity(EverHomeActivity.class).setup().get();
        assertFalse(everHome.handleRedirect(Uri.parse("https://everhome.example/login")));
        // A redirect that carries an error instead of a code is consumed, and the screen ends with
        // RESULT_CANCELED.
        assertTrue(everHome.handleRedirect(Uri.parse(EverHomeActivity.REDIRECT_URI + "?error=access_denied")));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(everHome).getResultCode());
        assertTrue(everHome.isFinishing());
    }
}
