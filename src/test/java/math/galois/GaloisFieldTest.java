/*
 * Checks GaloisField arithmetic: in each listed field every non-zero element times its inverse is
 * 1, and a product that overflows 8 bits is reduced. It also checks that zero multiplies to zero
 * and that inverting zero throws ArithmeticException.
 */
package math.galois;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GaloisFieldTest {

    @Test
    public void everyNonZeroElementTimesItsInverseIsOneAndProductsReduceByThePrimitive() {
        for (GaloisField field : new GaloisField[]{GaloisField.FIELD_256_285, GaloisField.FIELD_256_301, GaloisField.FIELD_64, GaloisField.FIELD_4096}) {
            for (int a = 1; a < field.size; a++) {
                assertEquals(field + " " + a, 1, field.multiply(a, field.inverse(a)));
            }
        }
        // 2·0x80 = 0x100 overflows the byte; 0x100 XOR 0x11d (285) gives the expected 0x1d.
        assertEquals(0x1d, GaloisField.FIELD_256_285.multiply(2, 0x80));
        assertEquals(0, GaloisField.FIELD_16.multiply(0, 7));
    }

    @Test(expected = ArithmeticException.class)
    public void zeroHasNoInverse() {
        GaloisField.FIELD_16.inverse(0);
    }
}
