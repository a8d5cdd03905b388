/*
 * Hosts the River update web page with the scanning, connecting, system and storage bridges. On
 * create and on start it claims the shared static fields of BluetoothClientManager for its own
 * handler. Unlike the other River screens, it sets a status bar colour instead of drawing under
 * the bar, and it attaches no keyboard handler.
 */
package com.elbetia.apeasypower.activity.direct.river;

import android.graphics.Color;
import android.os.Bundle;

import app.binding.ActivityWebViewBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class RiverUpgradeActivity extends BaseActivity {

    public ActivityWebViewBinding binding;

    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fixed status bar colour takes the place of the light-status-bar and fullscreen-layout
        // flags the other River screens set.
        getWindow().setStatusBarColor(Color.parseColor("#f5f5f5"));

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        final BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        final IBleList bleList = new IBleList(this, bleScanCallback, (WebView) binding.b);
        // The tag from getClass().getSimpleName() matches the literal passed to installHandler in
        // onStart.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        final String url = "file:///android_asset/dist/page-connect-river-update.html#/";
        ((WebView) binding.b).loadUrl(url);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Installed again on each start so this screen gets the Bluetooth callbacks back after
        // another screen took them.
        BluetoothHandler.installHandler((WebView) binding.b, "RiverUpgradeActivity");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    /**
     * With no super call, the system back action neither steps through the page history nor closes
     * the screen.
     */
    @Override
    public final void onBackPressed() {
        // Back navigation is disabled on this page
    }

    @Override
    public final void onStop() {
        // The page gets no stop notice here, unlike on the dashboard.
        super.onStop();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
    }
}
