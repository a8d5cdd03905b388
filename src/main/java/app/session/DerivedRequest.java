package app.session;

import androidx.fragment.app.i0_2;

import app.bridge.Logger;

import keys.FirstKey;
import keys.KeyInfo;
import keys.KeySpec;
import keys.SecondKey;

/**
 * Two-key request; unlike KeyedRequest it stores the template as given.
 */
public final class DerivedRequest extends core.RequestBase {
    public int secondary;
    public int primary;
    public FirstKey keyA;
    public SecondKey keyB;
    public KeySpec template;
    public KeyInfo extra;
    public KeyInfo extra2;

    public DerivedRequest(int primary, int secondary, FirstKey keyA, SecondKey keyB, KeyInfo extra, KeyInfo extra2, KeySpec template) {
        super(null, true);

        this.secondary = secondary;
        this.primary = primary;

        this.keyA = keyA;
        this.keyB = keyB;

        // Holds the caller's instance itself.
        this.template = template;

        this.extra = extra;
        this.extra2 = extra2;

        // The derive result and the new object are both discarded here.
        Logger.derive(keyA, keyB);
        new i0_2(keyA, keyB);
    }
}
