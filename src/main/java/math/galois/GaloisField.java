/*
 * Holds lookup tables for a binary Galois field, built from a reduction polynomial given as a bit
 * mask. The constructor fills expTable with successive powers of 2 and logTable with their
 * inverse, then inverse and multiply work by adding or negating logarithms. The shared zero and
 * one polynomials are built last, after the tables are ready.
 */
package math.galois;

import polynomial.Polynomial;

public final class GaloisField {
  public static final GaloisField FIELD_4096    = new GaloisField(0x1069, 4096,  1);
  public static final GaloisField FIELD_1024    = new GaloisField(0x409 , 1024,  1);
  public static final GaloisField FIELD_64      = new GaloisField(0x43  , 64,    1);
  public static final GaloisField FIELD_16      = new GaloisField(0x13  , 16,    1);
  public static final GaloisField FIELD_256_285 = new GaloisField(0x11d , 256,   0);
  public static final GaloisField FIELD_256_301 = new GaloisField(0x12d , 256,   1);

  // @formatter:off
  public static final GaloisField DEFAULT_FIELD_256 = FIELD_256_301;
  public static final GaloisField DEFAULT_FIELD_64  = FIELD_64;
  // @formatter:on

  public final int primitive;
  public final int size;
  public final int generatorBase;
  public final int[] expTable;
  public final int[] logTable;

  public final Polynomial zeroPolynomial;
  public final Polynomial onePolynomial;

  public GaloisField(int primitive, int size, int generatorBase) {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = generatorBase;

    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i ++) {
      expTable[i] = x;
      x = x << 1;
      // Reduction step: in the 16 field with mask 0x13, x = 8 shifts to 16, then 16 ^ 0x13 = 3.
      if (x >= size) { x = (x ^ primitive) & (size - 1); }
    }
    // Stops before size - 1 because expTable[size - 1] wraps back to 1 and would overwrite log(1)
    // = 0; logTable[0] stays unset, which is why callers guard zero.
    for (int i = 0; i < size - 1; i ++) { logTable[expTable[i]] = i; }

    zeroPolynomial = new Polynomial(this, new int[] { 0 });
    onePolynomial = new Polynomial(this, new int[] { 1 });
  }

  public int inverse(int a) {
    if (a == 0) { throw new ArithmeticException(); }
    // Raises 2 to (size - 1 - log a), so that multiplying by a gives 2^(size-1) = 1.
    return expTable[size - logTable[a] - 1];
  }

  public int multiply(int a, int b) {
    if (a == 0 || b == 0) return 0;
    // Exponents wrap modulo size - 1, the order of the nonzero elements.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }
}
