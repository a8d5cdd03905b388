/*
 * Shows the River connection web page for one Bluetooth device and bridges it to native code.
 * onCreate needs a device and a name in the launching intent. It points the shared static fields
 * of BluetoothClientManager at this screen's handler and loads the page with the name and address
 * in its route. onStart points those fields back here, because the other River screens overwrite
 * them. Results from other activities go either to the page's file chooser callback or to the
 * page's onActivityResult JavaScript function.
 */
package com.elbetia.apeasypower.activity.direct.river;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.BleConnectBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import web.WebFileChooseListener;
import ui.Views;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

public class RiverConnectActivity extends BaseActivity {

    public BleConnectBinding binding;

    /**
     * Pending answer for a file chooser opened by the page; onActivityResult answers it once and
     * then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the web page's file chooser
        if (10 == requestCode) {
            // A successful pick reaches the page only when the intent carries a data string. A
            // successful pick with no data string answers the callback with null.
            if (RESULT_OK == resultCode) {
                if (null != filePathCallback) {
                    try {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            Uri[] results = new Uri[]{Uri.parse(dataString)};
                            filePathCallback.onReceiveValue(results);
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        // Any exception while reading the result still answers the callback with
                        // null, so the page is not left waiting.
                        e.printStackTrace();
                        filePathCallback.onReceiveValue(null);
                    }
                }
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            // Cleared after every request code 10 outcome, so a later result cannot answer the
            // same chooser twice.
            filePathCallback = null;
        } else if (300 == resultCode && data != null) {
            String resultData = data.getStringExtra("resultData");
            String callData = "javascript:onActivityResult('" + AppHelper.escapeQuotes(resultData) + "')";
            binding.webView.evaluateJavascript(callData, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        final View rootView = getLayoutInflater().inflate(R.layout.activity_river_connect, null, false);
        final WebView webView = (WebView) Views.findChildViewById(R.id.web_view, rootView);
        // A layout without the web_view id fails here, naming the resource, instead of failing
        // later on a null view.
        if (webView == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.web_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new BleConnectBinding((ConstraintLayout) rootView, webView, 1);
        setContentView(binding.getRoot());

        bluetoothHandler = new BluetoothHandler(this, binding.webView, "RiverConnectActivity");
        binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        binding.webView.addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, binding.webView), "androidSystem");
        binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");
        // These static fields are shared with the other River screens; the last screen to set them
        // receives the Bluetooth callbacks.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;
        final BluetoothDevice device = getIntent().getParcelableExtra("device");
        final String name = getIntent().getStringExtra("name");
        // With no device, or with a null or empty name, the screen closes before a device is
        // assigned or the page is loaded; the static fields above are already set by then.
        if (null == device || TextUtils.isEmpty(name)) {
            finish();
            return;
        }
        BluetoothClientManager.configureUuids(name);
        BluetoothClientManager.device = device;
        binding.webView.setDialogCancelable(false);
        // The page reads the device name and address from the query part of its hash route.
        final String url = "file:///android_asset/dist/page-connect-river.html#/?name=" + name + "&address=" + device.getAddress();
        binding.webView.loadUrl(url);
        binding.webView.setWebFileChoseListener(new WebFileChooseListener(1, this));
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onBackPressed() {
        // The disconnect runs on every back press, even one that only steps back in the page
        // history.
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
        BluetoothClientManager.retryEnabled = false;
        // onCreate cleared this flag; it is set again when the screen is destroyed.
        BluetoothClientManager.reserved = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs again on each start because another River screen may have taken the shared handler
        // fields while this one was stopped.
        BluetoothHandler.installHandler(binding.webView, "RiverConnectActivity");
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }
}
