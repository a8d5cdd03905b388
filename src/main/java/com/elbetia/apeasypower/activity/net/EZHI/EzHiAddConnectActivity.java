/*
 * Hosts the web page for connecting to a Bluetooth device passed in the launch intent, and links
 * that page to native Bluetooth code. onCreate adds a BluetoothHandler and three JavaScript
 * bridges to the WebView. It then points the static fields of BluetoothClientManager at this
 * activity, so the manager's callbacks reach this screen, and onStart points them back in case
 * another screen replaced them. The page loads with the device name and address in its hash route.
 * Results from other activities go either to the pending file-chooser callback or to a JavaScript
 * call, and going back always disconnects first.
 */
package com.elbetia.apeasypower.activity.net.EZHI;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import app.binding.BleConnectBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.activity.MultiCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;

@SuppressLint("SetJavaScriptEnabled")
public class EzHiAddConnectActivity extends BaseActivity {

    public BleConnectBinding binding;
    /**
     * Handed to BluetoothClientManager as its callbackHandler in onCreate and handed over again on
     * every onStart.
     */
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = BleConnectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bluetoothHandler = new BluetoothHandler(this, binding.webView, getClass().getSimpleName());
        // The page reaches these objects as androidConnect, androidSystem and androidStorage. They
        // are added before loadUrl, so the first page loaded can already see them.
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");

        // BluetoothClientManager keeps this state in static fields, so the screen that set them
        // last receives the callbacks. Retries stay off while this screen is up, and onDestroy
        // switches them back on.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        // Both extras are required. With no device, or with a null or empty name, the activity
        // finishes before any page is loaded.
        BluetoothDevice device = getIntent().getParcelableExtra("device");
        String name = getIntent().getStringExtra("name");

        if (device == null || TextUtils.isEmpty(name)) {
            finish();
            return;
        }

        // The UUIDs are chosen from the device name before the device itself is stored.
        BluetoothClientManager.configureUuids(name);
        BluetoothClientManager.device = device;

        binding.webView.setDialogCancelable(false);

        String url = "file:///android_asset/dist/page-ema-ezhi-add-connect.html";
        // Name and address become query values of the hash route. For example, name X1 and address
        // AA:BB:CC:DD:EE:FF give ...add-connect.html#/?name=X1&address=AA:BB:CC:DD:EE:FF.
        String urlPath = url + "#/?name=" + name + "&address=" + device.getAddress();
        binding.webView.loadUrl(urlPath);
        binding.webView.setWebFileChoseListener(new MultiCallback(1, this));
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        // Another screen may have replaced the manager's static callback and context while this
        // one was hidden, so each start restores them.
        super.onStart();
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    // Returns the file selection result to the WebView callback
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 10, the callback gets a one-element Uri array built from the returned
        // data string. It gets null when the user cancelled, when no data string came back, or
        // when reading the intent threw. It is then cleared, so each chooser result is delivered
        // only once.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (filePathCallback == null) {
                    return;
                }
                try {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        Uri[] results = {Uri.parse(dataString)};
                        filePathCallback.onReceiveValue(results);
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    filePathCallback.onReceiveValue(null);
                }
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }

            filePathCallback = null;
        } else if (resultCode == 300 && intent != null) {
            String resultData = intent.getStringExtra("resultData");
            String url = "javascript:onActivityResult('" + AppHelper.escapeQuotes(resultData) + "')";
            binding.webView.evaluateJavascript(url, null);
        }
    }

    /**
     * Pending WebView file-chooser callback, answered and set to null by onActivityResult for
     * request code 10.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public final void onBackPressed() {
        // The Bluetooth connection is dropped on every back press, even when the WebView only
        // steps back through its own history.
        BluetoothClientManager.disconnect(true);
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the WebView and turns BluetoothClientManager retries back on after onCreate
        // switched them off.
        super.onDestroy();
        binding.webView.releaseView();
        BluetoothClientManager.retryEnabled = true;
        BluetoothClientManager.reserved = false;
    }
}
