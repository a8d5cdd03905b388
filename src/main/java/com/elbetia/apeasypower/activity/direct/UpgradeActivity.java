/*
 * Hosts the update web page with both BLE scanning and connection bridges. onCreate builds a scan
 * callback and an IBleList exposed as "androidBle", plus a BluetoothHandler that BleConnect wraps
 * as "androidConnect", and adds the system and storage bridges. It assigns the static manager
 * fields, then loads the bundled page. The back key is swallowed.
 */
package com.elbetia.apeasypower.activity.direct;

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

public class UpgradeActivity extends BaseActivity {

    public ActivityWebViewBinding binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());

        setContentView(binding.root);

        // The scan callback and the list share this WebView, so scan output reaches the update
        // page.
        BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        IBleList bleList = new IBleList(this, bleScanCallback, (WebView) binding.b);

        // Kept so onStart can hand it to the static manager again.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b,
                this.getClass().getSimpleName());

        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");

        ((WebView) binding.b).addJavascriptInterface(
                new BleConnect(bluetoothHandler, this),
                "androidConnect");

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b),
                "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b),
                "androidStorage");

        // Points the static Bluetooth manager at this page's handler and context, here and again in
        // onStart.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-update.html#/");

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, because the Setting and SelfChecking activities
        // assign these same static fields to their own handler and context.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    /**
     * Empty and never calls super, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }
}
