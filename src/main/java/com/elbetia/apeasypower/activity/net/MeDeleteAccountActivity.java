/*
 * Shows the delete-account web page with the system and storage bridges attached, and draws under
 * a light status bar. A keyboard handler is attached, and back presses walk the web history before
 * closing the screen.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.view.View;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;

public class MeDeleteAccountActivity extends BaseActivity {

    public ActivityWebViewBinding viewBinding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen layout lets content sit under the status bar; the light flag keeps its
        // icons dark.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.root);

        ((WebView) viewBinding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) viewBinding.b), "androidSystem");
        ((WebView) viewBinding.b).addJavascriptInterface(new Storage(this, (WebView) viewBinding.b), "androidStorage");

        ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-me-delete-account.html#/");

        // Attached after the content view exists so the handler can work with it.
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onBackPressed() {
        // The activity closes only once the page has no history left.
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

}
