/*
 * Shows the EzHi dashboard page in a data-bound WebView. The page gets four JavaScript bridges: a
 * scan-backed device list as androidBle, plus androidConnect, androidSystem and androidStorage.
 * The activity claims BluetoothClientManager with retry off and reserved on, both in onCreate and
 * again on every onStart. onStart and onStop call the page's own onStart() and onStop() functions,
 * so the page can react when it becomes visible or hidden. Unlike the connect page, a back press
 * here does not disconnect.
 */
package com.elbetia.apeasypower.activity.direct.EZHI;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.binding.WebViewBindingBase;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.common.apeasypower.R;

import viewmodel.MainViewModel;

public class EzHiMainActivity extends BaseActivity {
    public BluetoothHandler bluetoothHandler;
    public WebViewBindingBase binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_river_main, null, false);
        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // bindData runs before the lifecycle owner is set and the root is attached as the content
        // view.
        binding.bindData();
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());

        // The same scan callback feeds the IBleList that the page reaches as androidBle.
        BleScanCallback bleScanCallback = new BleScanCallback(binding.webView);
        IBleList iBleList = new IBleList(this, bleScanCallback, binding.webView);

        bluetoothHandler = new BluetoothHandler(this, binding.webView, getClass().getSimpleName());

        binding.webView.addJavascriptInterface(iBleList, "androidBle");
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");

        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        binding.webView.loadUrl("file:///android_asset/dist/page-connect-ezhi-dashboard.html#/");
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The handler is installed again on each start, before the manager fields are reclaimed
        // and the page is told it started.
        BluetoothHandler.installHandler(binding.webView, getClass().getSimpleName());
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        // These flags are reset on every start because EzHiConnectActivity sets reserved to false,
        // and its onDestroy sets retryEnabled to true.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
        binding.webView.evaluateJavascript("javascript:onStart()", null);
    }

    @Override
    public final void onBackPressed() {
        // The WebView history is used up before the activity itself is closed.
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
        binding.webView.evaluateJavascript("javascript:onStop()", null);
    }
}
