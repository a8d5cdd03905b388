/*
 * Builds private-key parameters on BaseRequest. It stores the two integers, the field, the
 * polynomial, the permutation and the tag, and derives a canonical check matrix from the field and
 * the polynomial.
 */
package app.session;

import org.spongycastle.pqc.math.linearalgebra.PolynomialRingGF2m;

import org.spongycastle.pqc.math.linearalgebra.GoppaCode;

import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;

public final class KeyedRequest extends BaseRequest {
    public int secondary;

    public GF2mField keyA;

    public PolynomialGF2mSmallM keyB;

    public int primary;
    public Permutation extra;
    public GF2Matrix derived;

    public KeyedRequest(int primary, int secondary, GF2mField keyA, PolynomialGF2mSmallM keyB, Permutation extra, String tag) {
        super(true, tag);

        this.primary = primary;
        this.secondary = secondary;

        this.keyA = keyA;
        this.keyB = keyB;
        // derived is computed once from keyA and keyB here, so reassigning those fields later does
        // not update it.
        this.derived = GoppaCode.createCanonicalCheckMatrix(keyA, keyB);
        this.extra = extra;

        new PolynomialRingGF2m(keyA, keyB);
    }
}
