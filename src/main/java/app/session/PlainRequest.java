package app.session;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;

public final class PlainRequest extends org.spongycastle.pqc.crypto.mceliece.McElieceKeyParameters {
    public int primary;
    public int secondary;
    public GF2Matrix template;

    public PlainRequest(int primary, int secondary, GF2Matrix template) {
        super(false, null);

        this.primary = primary;
        this.secondary = secondary;
        // Holds a new GF2Matrix copied from template, not the caller's instance.
        this.template = new GF2Matrix(template);
    }
}
