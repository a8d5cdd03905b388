/*
 * Hosts the River settings web page with bridges for connecting, system calls and storage, but no
 * androidBle scanning bridge. It points the shared static fields of BluetoothClientManager at its
 * own handler on create and again on start. It calls no disconnect when going back or closing.
 */
package com.elbetia.apeasypower.activity.direct.river;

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

public class RiverSettingActivity extends BaseActivity {
    public ActivityWebViewBinding binding;

    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The tag passed here matches the one given to installHandler in onStart.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, "RiverSettingActivity");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        // Retries are off and the reserved flag is set, as on every River screen except the
        // connect screen, which clears the flag.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        final String url = "file:///android_asset/dist/page-connect-river-setting.html#/";
        ((WebView) binding.b).loadUrl(url);
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        BluetoothHandler.installHandler((WebView) binding.b, "RiverSettingActivity");
        // Handler and context are taken back on each start because other River screens overwrite
        // these static fields.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        // Back steps through the page's history first and closes the screen only once the page
        // cannot go back.
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
    }
}
