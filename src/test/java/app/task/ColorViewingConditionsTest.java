/*
 * Checks the values held by ColorViewingConditions.DEFAULT against expected numbers, field by
 * field, each within a tolerance.
 */
package app.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorViewingConditionsTest {

    @Test
    public void defaultConditionsAreTheStandardCam16Ones() {
        ColorViewingConditions c = ColorViewingConditions.DEFAULT;
        // Each tolerance is matched to how many digits the expected value is given with.
        assertEquals(0.1842, c.backgroundRatio, 1e-3);
        assertEquals(29.981, c.achromaticResponse, 1e-2);
        assertEquals(1.0169, c.baseInduction, 1e-3);
        assertEquals(0.69, c.surroundImpact, 1e-6);
        assertEquals(0.3885, c.luminanceAdaptation, 1e-3);
        assertEquals(0.7895, c.luminanceRoot, 1e-3);
        assertEquals(1.9092, c.nonlinearity, 1e-3);
        assertArrayEquals(new float[]{1.0211f, 0.9863f, 0.9339f}, c.discountedRgb, 1e-3f);
    }
}
