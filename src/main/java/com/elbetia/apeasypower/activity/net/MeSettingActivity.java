package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import app.common.KeyboardFixer;
import config.AppConstants;

public class MeSettingActivity extends BaseActivity {

    public ActivityBinding viewBinding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) viewBinding.root);

        ((WebView) viewBinding.webView).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) viewBinding.webView), "androidSystem");
        ((WebView) viewBinding.webView).addJavascriptInterface(new Storage(this, (WebView) viewBinding.webView), "androidStorage");

        int environment = AppConstants.environment;
        ((WebView) viewBinding.webView).loadUrl("file:///android_asset/dist/page-ema-me-setting.html#/");

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onBackPressed() {
        if (((WebView) viewBinding.webView).canGoBack()) {
            ((WebView) viewBinding.webView).goBack();
        } else {
            super.onBackPressed();
        }
    }

}
