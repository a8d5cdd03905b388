/*
 * Holds private McEliece key parameters. The constructor passes true and a null parameter set to
 * McElieceKeyParameters. It then stores the two integers, the GF(2^m) field, the polynomial over
 * it, the two permutations and the matrix exactly as given, in public mutable fields.
 */
package app.session;

import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

import org.spongycastle.pqc.math.linearalgebra.GoppaCode;

import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;

public final class DerivedRequest extends org.spongycastle.pqc.crypto.mceliece.McElieceKeyParameters {
    public int secondary;
    public int primary;
    public GF2mField keyA;
    public PolynomialGF2mSmallM keyB;
    public GF2Matrix template;
    public Permutation extra;
    public Permutation extra2;

    public DerivedRequest(int primary, int secondary, GF2mField keyA, PolynomialGF2mSmallM keyB, Permutation extra, Permutation extra2, GF2Matrix template) {
        super(true, null);

        this.secondary = secondary;
        this.primary = primary;

        this.keyA = keyA;
        this.keyB = keyB;

        this.template = template;

        this.extra = extra;
        this.extra2 = extra2;

        GoppaCode.createCanonicalCheckMatrix(keyA, keyB);
        new PolynomialRingGF2m(keyA, keyB);
    }
}
