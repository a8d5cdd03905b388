/*
 * Loads the EzHi alarm page in a WebView. It exposes the scan-backed device list and the connect,
 * system and storage bridges. It points BluetoothClientManager's callback handler and context at
 * itself on create and on every start. The retry and reserved flags are left as the previous
 * activity set them, and back presses use the default behaviour.
 */
package com.elbetia.apeasypower.activity.direct.EZHI;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class EzHiSelfCheckingActivity extends BaseActivity {
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ActivityWebViewBinding binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // One scan callback is shared with the IBleList exposed as androidBle, so scan results
        // reach the same WebView.
        BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        IBleList iBleList = new IBleList(this, bleScanCallback, (WebView) binding.b);

        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());

        ((WebView) binding.b).addJavascriptInterface(iBleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        // Unlike the connect and dashboard pages, this one does not touch retryEnabled or
        // reserved.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-ezhi-alarm.html#/");
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The handler is reclaimed on each start because other EzHi activities overwrite these
        // static fields.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }
}
