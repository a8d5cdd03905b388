package app.session;

import keys.KeySpec;

public final class PlainRequest extends core.RequestBase {
    public int primary;
    public int secondary;
    public KeySpec template;

    public PlainRequest(int primary, int secondary, KeySpec template) {
        super(null, false);

        this.primary = primary;
        this.secondary = secondary;
        // Holds a new KeySpec built from template, not the caller's instance.
        this.template = new KeySpec(template);
    }
}
