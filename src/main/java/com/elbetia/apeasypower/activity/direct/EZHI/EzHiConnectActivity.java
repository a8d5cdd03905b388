/*
 * Hosts the bundled EzHi connect page in a WebView and connects it to Bluetooth through JavaScript
 * bridges and the static fields of BluetoothClientManager. onCreate needs a BluetoothDevice and a
 * name in the launch intent. It configures the manager for them and loads the page with both
 * values in its hash query. onStart points the manager's callback handler and context back at this
 * activity. File chooser results (request 10) go to the WebView's pending ValueCallback, and
 * results with code 300 are passed to the page's onActivityResult function. A back press
 * disconnects first, and onDestroy sets retryEnabled back to true.
 */
package com.elbetia.apeasypower.activity.direct.EZHI;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import app.binding.BleConnectBinding;
import app.bridge.ResultDispatcher;
import app.common.AppHelper;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;

public class EzHiConnectActivity extends BaseActivity {
    public BleConnectBinding binding;
    public BluetoothHandler bluetoothHandler;
    /**
     * Pending file chooser callback; it is set to null after every request-10 result, so it is
     * answered at most once per result.
     */
    public ValueCallback<Uri[]> fileChooserCallback;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch for request 10 hands the callback either a URI array or null before the
        // field is cleared; a cancelled or failed pick is reported as null.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (null == fileChooserCallback) {
                    return;
                }
                // A null data intent throws inside this try; it is logged and answered with null.
                try {
                    String url = data.getDataString();
                    if (url != null) {
                        // A non-null data string such as a content URI becomes a one-element
                        // array.
                        Uri[] results = {Uri.parse(url)};
                        fileChooserCallback.onReceiveValue(results);
                    } else {
                        fileChooserCallback.onReceiveValue(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileChooserCallback.onReceiveValue(null);
                }
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }
            fileChooserCallback = null;
        } else if (300 == resultCode && data != null) {
            String result = data.getStringExtra("resultData");
            binding.webView.evaluateJavascript("javascript:onActivityResult('" + AppHelper.escapeQuotes(result) + "')", null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        binding = BleConnectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The first handler is registered as androidConnect here, and the registration after the
        // scan callback replaces it.
        bluetoothHandler = new BluetoothHandler(this, binding.webView, getClass().getSimpleName());
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");

        new BleScanCallback(binding.webView);

        // A second handler replaces the "androidConnect" interface and is the one shared with the client manager
        bluetoothHandler = new BluetoothHandler(this, binding.webView, getClass().getSimpleName());
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        // While this page is open, retry is off and the manager is not reserved; onDestroy
        // restores retryEnabled to true.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;
        BluetoothDevice device = getIntent().getParcelableExtra("device");
        String name = getIntent().getStringExtra("name");

        // With no device or an empty name, the activity finishes before the manager's device,
        // UUIDs or page are set.
        if (device == null || TextUtils.isEmpty(name)) {
            finish();
            return;
        }
        // The same name selects the UUIDs and is passed to the page in the URL query.
        BluetoothClientManager.configureUuids(name);
        BluetoothClientManager.device = device;
        binding.webView.setDialogCancelable(false);
        // A name N and a device address D give the URL ending in #/?name=N&address=D.
        binding.webView.loadUrl("file:///android_asset/dist/page-connect-ezhi.html#/?name=" + name + "&address=" + device.getAddress());

        binding.webView.setWebFileChoseListener(new ResultDispatcher(3, this));
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onBackPressed() {
        // The disconnect runs on every back press, even when the WebView only steps back in its
        // own history.
        BluetoothClientManager.disconnect(true);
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
        BluetoothClientManager.retryEnabled = true;
        BluetoothClientManager.reserved = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Other EzHi activities overwrite these static fields in their own onCreate or onStart, so
        // they are reclaimed each time this activity becomes visible.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }
}
