/*
 * Hosts the River alarm web page through a generic WebView binding; its view b is cast to the
 * app's WebView at each use. onCreate registers the same four JavaScript bridges as the dashboard
 * and points the shared static fields of BluetoothClientManager at this screen. onStart restores
 * only the handler and the context. Back keeps the default behaviour, so it leaves the screen
 * without stepping through the page history.
 */
package com.elbetia.apeasypower.activity.direct.river;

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

public class RiverSelfCheckingActivity extends BaseActivity {

    public ActivityWebViewBinding binding;

    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        final BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        final IBleList bleList = new IBleList(this, bleScanCallback, (WebView) binding.b);
        // The handler's tag comes from the simple class name here but is written out in onStart;
        // for this class both read RiverSelfCheckingActivity.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        final String url = "file:///android_asset/dist/page-connect-river-alarm.html#/";
        ((WebView) binding.b).loadUrl(url);
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only the handler and context are restored on start; retryEnabled and reserved keep
        // whatever the last screen set.
        BluetoothHandler.installHandler((WebView) binding.b, "RiverSelfCheckingActivity");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }


    @Override
    public final void onStop() {
        // Nothing beyond the default stop happens here, and the page is not told about it.
        super.onStop();

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
    }
}
