/*
 * Loads the bundled EzHi update page in a WebView. It exposes the same four bridges as the
 * dashboard: androidBle backed by a scan-result list, androidConnect, androidSystem and
 * androidStorage. Only the handler and context of BluetoothClientManager are claimed, so the retry
 * and reserved flags keep the values set by the previous activity. The back key does nothing,
 * because the override neither navigates nor calls super.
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

/**
 * Firmware upgrade page. The manager fields are set in onCreate and claimed again in onStart when
 * this activity returns to the front.
 */
public class EzHiUpgradeActivity extends BaseActivity {
    public ActivityWebViewBinding binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // The scan callback is passed to the IBleList, so scan results are delivered to this
        // page's WebView through the androidBle bridge.
        BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        IBleList iBleList = new IBleList(this, bleScanCallback, (WebView) binding.b);

        // Kept so onStart can hand it to the client manager again.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());

        ((WebView) binding.b).addJavascriptInterface(iBleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        // Set before the page loads, so the manager reports to this activity's handler from the
        // first call.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-ezhi-update.html#/");
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Another EzHi activity started from this page may overwrite these fields, so returning
        // here claims them again.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    /**
     * Since super is not called, the WebView history and the activity both ignore the back key.
     */
    @Override
    public final void onBackPressed() {
        // Back navigation is disabled while upgrading
    }
}
