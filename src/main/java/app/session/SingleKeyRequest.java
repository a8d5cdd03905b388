package app.session;

import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;

public final class SingleKeyRequest extends BaseRequest {
    public int primary;
    public int secondary;
    public GF2Matrix template;

    public SingleKeyRequest(int primary, int secondary, GF2Matrix template, String tag) {
        super(false, tag);
        this.primary = primary;
        this.secondary = secondary;
        // Holds a new GF2Matrix copied from template, not the caller's instance.
        this.template = new GF2Matrix(template);
    }
}
