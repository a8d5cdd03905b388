package app.session;

import app.bridge.Logger;

public class BaseRequest extends Logger {
    public String tag;
    /**
     * Request subclasses pass true when they hold two keys and false when they hold a template.
     */
    public BaseRequest(boolean bool, String str) {
        super();
        this.tag = str;
    }
}
