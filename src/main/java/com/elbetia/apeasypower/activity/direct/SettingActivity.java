/*
 * Hosts the settings web page, with a Bluetooth connection bridge but no scanning bridge. onCreate
 * wires a BluetoothHandler into BleConnect as "androidConnect", adds the system and storage
 * bridges and points the static BluetoothClientManager at this handler and context. It then loads
 * the page, and onStart points the manager here again. The back key is ignored.
 */
package com.elbetia.apeasypower.activity.direct;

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

public class SettingActivity extends BaseActivity {

    public ActivityWebViewBinding binding;

    public BluetoothHandler bluetoothHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());

        setContentView(binding.root);

        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b,
                this.getClass().getSimpleName());

        ((WebView) binding.b).addJavascriptInterface(
                new BleConnect(bluetoothHandler, this),
                "androidConnect");

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b),
                "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b),
                "androidStorage");

        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-setting.html#/");

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores this activity as the manager's target on its return to the foreground, after
        // another activity may have replaced it.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    /**
     * Empty and never calls super, so the system back press has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
