/*
 * Hosts the device-switch web page, giving it the scan bridge (androidBle), the connect bridge
 * (androidConnect) with this activity's BluetoothHandler, and system and storage bridges. onCreate
 * and onStart register the handler and this activity with the static BluetoothClientManager, so
 * events go here whenever the screen returns to the front. Back presses step through the page's
 * history before leaving the activity.
 */
package com.elbetia.apeasypower.activity.direct;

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

public class BleSwitchActivity extends BaseActivity {
    public ActivityWebViewBinding binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a solid light-grey status bar here, where some other screens draw under the status
        // bar instead.
        getWindow().setStatusBarColor(Color.parseColor("#f5f5f5"));
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        BleScanCallback scanCallback = new BleScanCallback((WebView) binding.b);
        IBleList bleList = new IBleList(this, scanCallback,(WebView) binding.b);


        // The handler is named after this class's simple name, and the same instance is kept in
        // the field for onStart.
        BluetoothHandler bleConnectListener = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bleConnectListener, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        // Only handler and context are set, here and again in onStart. retryEnabled and reserved
        // keep whatever the previous screen left.
        bluetoothHandler = bleConnectListener;
        BluetoothClientManager.callbackHandler = bleConnectListener;
        BluetoothClientManager.context = this;

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-switch.html#/");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers again on each start because other screens replace the manager's single handler
        // and context.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    @Override
    public void onBackPressed() {
        // Back moves through page history first; the activity closes only when the page has no
        // history left.
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
