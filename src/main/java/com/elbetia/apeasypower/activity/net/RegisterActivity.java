package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import config.AppConstants;

public class RegisterActivity extends BaseActivity {

    public ActivityBinding viewBinding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityBinding.inflate(getLayoutInflater());
        setContentView((ConstraintLayout) viewBinding.root);

        // Bluetooth
        bluetoothHandler = new BluetoothHandler(this, (WebView) viewBinding.webView, "RegisterActivity");
        ((WebView) viewBinding.webView).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) viewBinding.webView).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(RegisterActivity.this, (WebView) viewBinding.webView), "androidSystem");
        ((WebView) viewBinding.webView).addJavascriptInterface(new Storage(this, (WebView) viewBinding.webView), "androidStorage");

        int environment = AppConstants.environment;
        ((WebView) viewBinding.webView).loadUrl("file:///android_asset/dist/page-ema-register.html#/");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;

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
