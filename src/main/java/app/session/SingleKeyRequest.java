package app.session;

import keys.KeySpec;

public final class SingleKeyRequest extends BaseRequest {
    public int primary;
    public int secondary;
    public KeySpec template;

    public SingleKeyRequest(int primary, int secondary, KeySpec template, String tag) {
        super(false, tag);
        this.primary = primary;
        this.secondary = secondary;
        // Holds a new KeySpec built from template, not the caller's instance.
        this.template = new KeySpec(template);
    }
}
