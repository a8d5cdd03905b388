/*
 * Checks the colour rules of RippleColors: how a state's ripple colour comes from a
 * ColorStateList, what a null list gives, and which state sets count as enabled and interactive.
 */
package ui.ripple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RippleColorsTest {

    @Test
    public void rippleForAStateDoublesTheAlphaOfThatStatesColor() {
        ColorStateList colors = new ColorStateList(new int[][]{RippleColors.STATE_PRESSED_SET, {}},
                new int[]{Color.argb(0x40, 255, 0, 0), Color.argb(0x90, 0, 0, 255)});
        // Pressed matches the first entry: alpha 0x40 doubled gives 0x80, and the red is kept.
        assertEquals(Color.argb(0x80, 255, 0, 0), RippleColors.getEffectiveColor(colors, RippleColors.STATE_PRESSED_SET));
        // Selected falls to the empty catch-all entry: 0x90 doubled would be 0x120, and the
        // expected 0xFF means the alpha is capped.
        assertEquals(Color.argb(0xFF, 0, 0, 255), RippleColors.getEffectiveColor(colors, RippleColors.STATE_SELECTED_SET));
        assertEquals(Color.TRANSPARENT, RippleColors.getEffectiveColor(null, RippleColors.STATE_PRESSED_SET));
        assertEquals(Color.TRANSPARENT, RippleColors.validateRippleColor(null).getDefaultColor());
        assertTrue(RippleColors.isEnabledAndInteractive(RippleColors.STATE_ENABLED_PRESSED_SET));
        // Pressed without enabled is not interactive, unlike the enabled-and-pressed set above.
        assertFalse(RippleColors.isEnabledAndInteractive(RippleColors.STATE_PRESSED_SET));
    }
}
