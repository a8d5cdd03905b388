/*
 * Hosts the River dashboard web page and gives it native bridges for scanning, connecting, system
 * calls and storage. onCreate and onStart both point the shared static fields of
 * BluetoothClientManager at this screen, with retries off and the reserved flag set. The dashboard
 * therefore takes back the Bluetooth callbacks each time it becomes visible again. Start and stop
 * are passed to the page as onStart() and onStop() JavaScript calls.
 */
package com.elbetia.apeasypower.activity.direct.river;

import app.binding.WebViewBindingBase;
import app.common.KeyboardFixer;
import viewmodel.MainViewModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.common.apeasypower.R;

public class RiverMainActivity extends BaseActivity {

    public WebViewBindingBase binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        LayoutInflater layoutInflater = getLayoutInflater();
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_river_main, null, false);
        final MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        binding.bindData();
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());

        // One BleScanCallback built on the page's WebView is handed to IBleList, which the page
        // reaches as androidBle.
        final BleScanCallback bleScanCallback = new BleScanCallback(binding.webView);
        final IBleList bleList = new IBleList(this, bleScanCallback, binding.webView);
        bluetoothHandler = new BluetoothHandler(this, binding.webView, "RiverMainActivity");
        binding.webView.addJavascriptInterface(bleList, "androidBle");
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        final String url = "file:///android_asset/dist/page-connect-river-dashboard.html#/";
        binding.webView.loadUrl(url);
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The setup from onCreate is repeated because the other River screens overwrite these
        // static fields in their own onCreate and onStart.
        BluetoothHandler.installHandler(binding.webView, "RiverMainActivity");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        // Called after the handler fields are restored, so the page's onStart runs while this
        // screen receives the Bluetooth callbacks.
        binding.webView.evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public final void onBackPressed() {
        // Back first walks the page's own history and leaves the screen only when there is none.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding.webView.releaseView();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Tells the page the screen is no longer visible; the shared Bluetooth fields are left as
        // they are.
        binding.webView.evaluateJavascript("javascript:onStop()", null);
    }
}
