/*
 * Asymmetric key parameter that also stores a caller-supplied tag string.
 */
package app.session;

import org.spongycastle.crypto.params.AsymmetricKeyParameter;

public class BaseRequest extends AsymmetricKeyParameter {
    public String tag;
    public BaseRequest(boolean bool, String str) {
        super(bool);
        this.tag = str;
    }
}
