/*
 * Hosts the connect-device web page for one Bluetooth device passed in by intent, and bridges the
 * page to native code through JavaScript interfaces. onCreate finishes at once if the device or
 * its name is missing. Otherwise it points the static BluetoothClientManager at this activity's
 * handler and context, configures UUIDs from the name, stores the device and loads the page.
 * onStart registers the handler and context again because the manager holds only one of each and
 * other screens overwrite them. Retries stay off while this screen exists and are switched back on
 * in onDestroy.
 */
package com.elbetia.apeasypower.activity.direct;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import app.binding.BleConnectBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import web.WebFileChooseListener;

public class BleConnectActivity extends BaseActivity {
    public BluetoothHandler bluetoothHandler;
    public BleConnectBinding binding;
    public ValueCallback<Uri[]> uploadCallback = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the file chooser
        if (requestCode == 10) {
            // Each path answers the pending callback once, with null on cancel or failure. A
            // WebView file-chooser callback that is never answered blocks later chooser requests.
            if (resultCode == RESULT_OK) {
                if (uploadCallback == null) return;
                try {
                    // If the intent is null on RESULT_OK, this call throws, the catch sends null,
                    // and the page sees a cancelled pick.
                    String dataStr = data.getDataString();
                    if (dataStr != null) {
                        uploadCallback.onReceiveValue(new Uri[]{Uri.parse(dataStr)});
                    } else {
                        uploadCallback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadCallback.onReceiveValue(null);
                }
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            // Cleared after answering, so a later result cannot reach a callback that has already
            // been used.
            uploadCallback = null;
        }else if (300 == resultCode && data != null) {
            // The string is passed through AppHelper.escapeQuotes because it is placed inside a
            // single-quoted JavaScript literal.
            String code = data.getStringExtra("resultData");
            binding.webView.evaluateJavascript("javascript:onActivityResult('" + AppHelper.escapeQuotes(code) + "')",null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets content draw beneath the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = BleConnectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        BluetoothHandler firstHandler = new BluetoothHandler(this, binding.webView, BleConnectActivity.class.getSimpleName());
        binding.webView.addJavascriptInterface(new BleConnect(firstHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");

        BleScanCallback scanCallback = new BleScanCallback(binding.webView);
        // This handler, the one the page's "androidConnect" posts to, is kept so onStart can
        // register it again with BluetoothClientManager.
        BluetoothHandler bleStateListener = bluetoothHandler = new BluetoothHandler(this, binding.webView, getClass().getSimpleName());
        binding.webView.addJavascriptInterface(new BleConnect(bleStateListener, this), "androidConnect");

        BluetoothClientManager.callbackHandler = bleStateListener;
        BluetoothClientManager.context = this;
        // Turned off for this screen's lifetime; onDestroy sets it back to true.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        BluetoothDevice device = getIntent().getParcelableExtra("device");
        String name = getIntent().getStringExtra("name");

        // A missing device or an empty name ends the screen before any UUIDs or device are set on
        // the manager.
        if (device == null || TextUtils.isEmpty(name)) {
            finish();
            return;
        }

        // UUIDs are chosen from the name passed in the intent before the device is stored on the
        // shared manager.
        BluetoothClientManager.configureUuids(name);
        BluetoothClientManager.device = device;

        binding.webView.setDialogCancelable(false);
        // The page reads the device name and MAC address from the query after the hash.
        binding.webView.loadUrl("file:///android_asset/dist/page-connect-device.html#/?name=" + name + "&address=" + device.getAddress());
        binding.webView.setWebFileChoseListener(new WebFileChooseListener(0, this));

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }


    @Override
    public void onBackPressed() {
        // Runs on every back press, even when the page only steps back in its own history.
        BluetoothClientManager.disconnect(true);
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.webView.releaseView();
        // Restores the shared retry flag and clears reserved, so the next screen starts without
        // this screen's settings.
        BluetoothClientManager.retryEnabled = true;
        BluetoothClientManager.reserved = false;
    }
}
