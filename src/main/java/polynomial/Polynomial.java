/*
 * Wraps a field and a coefficient array without copying or normalizing them; an empty array is
 * rejected, but leading zeros are kept.
 */
package polynomial;

import math.galois.GaloisField;

/**
 * A polynomial over a GaloisField, coefficients from the highest power down (zxing's
 * GenericGFPoly, which is package-private).
 */
public final class Polynomial {
  public final GaloisField field;
  public final int[] coefficients;

  public Polynomial(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) { throw new IllegalArgumentException(); }
    this.field = field;
    this.coefficients = coefficients;
  }
}
