/*
 * Shows the forgot-password web page with the system and storage bridges attached. It opens the
 * phone-reset route when the "type" extra is 1 and the page root otherwise. Back presses walk the
 * web history before closing, and onDestroy releases the view.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.view.View;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;

public class ForgotPasswordActivity extends BaseActivity {

    public ActivityWebViewBinding viewBinding;

    public static final int initialPageType = 0; // default for the "type" extra; 1 opens the phone reset page

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen-layout flag lets the page draw under the status bar, and the
        // light-status-bar flag asks for dark status icons over it.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.root);

        ((WebView) viewBinding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) viewBinding.b), "androidSystem");
        ((WebView) viewBinding.b).addJavascriptInterface(new Storage(this, (WebView) viewBinding.b), "androidStorage");

        // Any other value, including a missing extra that falls back to initialPageType (0), loads
        // the root route.
        if (getIntent().getIntExtra("type", initialPageType) == 1) {
            ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-forgot-password.html#/forgot-password-reset-password-by-phone");
        } else {
            ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-forgot-password.html#/");
        }

        // Attached after setContentView so the handler works on the inflated layout.
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) viewBinding.b).releaseView();
    }

    @Override
    public final void onBackPressed() {
        // Web history is unwound first, and the activity closes only when the page has nowhere to
        // go back to.
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
