package app.session;

import androidx.fragment.app.i0_2;

import app.bridge.Logger;

import keys.FirstKey;
import keys.KeyInfo;
import keys.KeySpec;
import keys.SecondKey;

public final class KeyedRequest extends BaseRequest {
    public int secondary;

    public FirstKey keyA;

    public SecondKey keyB;

    public int primary;
    public KeyInfo extra;
    public KeySpec derived;

    public KeyedRequest(int primary, int secondary, FirstKey keyA, SecondKey keyB, KeyInfo extra, String tag) {
        super(true, tag);

        this.primary = primary;
        this.secondary = secondary;

        this.keyA = keyA;
        this.keyB = keyB;
        // Computed once here, so later changes to keyA or keyB leave derived as it was.
        this.derived = Logger.derive(keyA, keyB);
        this.extra = extra;

        // The new object is not kept; only its construction is needed here.
        new i0_2(keyA, keyB);
    }
}
