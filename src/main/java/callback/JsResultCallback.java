/*
 * Logs each value handed back to this ValueCallback; nothing else reads it.
 */
package callback;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Receives what a page function returns to an evaluateJavascript call (EzHiDeviceSettingActivity's
 * toShellyDeviceList()) and logs it; the screen needs no value back.
 */
public final class JsResultCallback implements ValueCallback<String> {

    @Override
    public void onReceiveValue(String value) {
        // WebView passes the page's return value as JSON text, so a string result still has its
        // quotes here.
        Log.d("JsResultCallback", "page answered: " + value);
    }
}
