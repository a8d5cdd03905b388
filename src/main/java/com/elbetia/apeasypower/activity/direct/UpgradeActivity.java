package com.elbetia.apeasypower.activity.direct;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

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
 * Hosts the update page with scan, connect, system and storage bridges on one WebView.
 */
public class UpgradeActivity extends BaseActivity {

    public ActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityBinding.inflate(getLayoutInflater());

        setContentView((ConstraintLayout) binding.root);

        BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.webView);
        IBleList bleList = new IBleList(this, bleScanCallback, (WebView) binding.webView);

        // Kept only as a local. The connect bridge and the static manager hold the references
        // after onCreate.
        BluetoothHandler bluetoothHandler = new BluetoothHandler(this, (WebView) binding.webView,
                this.getClass().getSimpleName());

        ((WebView) binding.webView).addJavascriptInterface(bleList, "androidBle");

        ((WebView) binding.webView).addJavascriptInterface(
                new BleConnect(bluetoothHandler, this),
                "androidConnect");

        ((WebView) binding.webView).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.webView),
                "androidSystem");
        ((WebView) binding.webView).addJavascriptInterface(new Storage(this, (WebView) binding.webView),
                "androidStorage");

        // Points the static Bluetooth manager at this page's handler and context. It is set only
        // here, not again in onStart.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;

        ((WebView) binding.webView).loadUrl("file:///android_asset/dist/page-connect-update.html#/");

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onBackPressed() {

    }
}
