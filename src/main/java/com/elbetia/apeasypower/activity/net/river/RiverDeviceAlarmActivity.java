/*
 * Shows the device alarm page of the bundled web app with a transparent status bar. Only the
 * androidSystem and androidStorage bridges are exposed, and the back key steps through the page's
 * history before closing.
 */
package com.elbetia.apeasypower.activity.net.river;

import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class RiverDeviceAlarmActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent(this, true);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-river-device-alarm.html" +
                "#/"
        );
    }

    @Override
    public final void onBackPressed() {
        // goBack is used while the WebView has history, so back only closes the activity from the
        // first page.
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
