/*
 * Shows the registration web page and gives it Bluetooth connection access through androidConnect,
 * plus the system and storage bridges. One BluetoothHandler is created in onCreate, and that same
 * handler and this activity are written into the static BluetoothClientManager fields. onStart
 * writes them again, so the manager's callbacks return here whenever this screen becomes visible.
 * Back presses move through the web history before closing.
 */
package com.elbetia.apeasypower.activity.net;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class RegisterActivity extends BaseActivity {

    public ActivityWebViewBinding viewBinding;
    /**
     * The handler behind androidConnect; the same object is given to BluetoothClientManager in
     * onCreate and onStart.
     */
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.root);

        // Bluetooth
        bluetoothHandler = new BluetoothHandler(this, (WebView) viewBinding.b, "RegisterActivity");
        ((WebView) viewBinding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) viewBinding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(RegisterActivity.this, (WebView) viewBinding.b), "androidSystem");
        ((WebView) viewBinding.b).addJavascriptInterface(new Storage(this, (WebView) viewBinding.b), "androidStorage");

        ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-register.html#/");
        // Static fields shared by every screen; the last one to assign them receives the manager's
        // callbacks.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Takes back the static handler and context, which another screen may have replaced while
        // this one was stopped.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    @Override
    public final void onBackPressed() {
        // Closes only after the page has no more history to go back through.
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

}
