/*
 * Shows the web page used to connect to a single Bluetooth device. onCreate reads a device, name
 * and data string from the Intent, points BluetoothClientManager's static fields at this activity
 * and its BluetoothHandler, and loads the page with those values in the URL fragment. The page
 * calls back into native code through the androidConnect, androidSystem and androidStorage
 * bridges. onStart reclaims the static fields, back presses disconnect first, onActivityResult
 * passes file picks and string results into the page, and onDestroy releases the view.
 */
package com.elbetia.apeasypower.activity.net.river;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import web.WebFileChooseListener;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.view.WebView;

public class RiverAddConnectActivity extends BaseActivity {
    public ActivityWebViewBinding binding;
    public BluetoothHandler bluetoothHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // The connect bridge and BluetoothClientManager's callbackHandler are both given this same
        // handler object, which is tagged with the class's simple name.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, RiverAddConnectActivity.class.getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.Storage(this, (WebView) binding.b), "androidStorage");

        // BluetoothClientManager holds its state in static fields. retryEnabled and reserved start
        // as false here, and onDestroy later sets reserved to true.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        BluetoothDevice device = getIntent().getParcelableExtra("device");
        String data = getIntent().getStringExtra("data");
        String name = getIntent().getStringExtra("name");
        // A missing device, or a null or empty name, closes the activity, so nothing is stored in
        // the manager and no page is loaded. The data extra is not checked: if it is absent,
        // concatenation writes the text null, giving ...&data=null.
        if (device == null || TextUtils.isEmpty(name)) {
            finish();
        } else {
            BluetoothClientManager.device = device;
            BluetoothClientManager.configureUuids(name);

            ((WebView) binding.b).setDialogCancelable(false);
            ((WebView) binding.b).loadUrl(
                    "file:///android_asset/dist/page-ema-river-add-connect.html" +
                            "#/?name="
                            + name
                            + "&address=" + device.getAddress()
                            + "&data=" + data
            );
            ((WebView) binding.b).setWebFileChoseListener(new WebFileChooseListener(2, this));

            KeyboardFixer.attachKeyboardHandler(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The static fields are shared, so each start assigns this activity's handler and context
        // again in case other code replaced them in the meantime.
        BluetoothHandler.installHandler((WebView) binding.b, RiverAddConnectActivity.class.getSimpleName());
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // 返回文件选择
            if (resultCode == RESULT_OK) {
                if (filePathCallback == null) return;
                try {
                    // A null data Intent throws here, and the catch still answers the callback
                    // with null.
                    String dataString = data.getDataString();
                    // A result with no data string answers the callback with null, and it is
                    // cleared below.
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
            // The field is cleared after every request-10 result, so this method answers a given
            // callback at most once.
            filePathCallback = null;
        } else if (300 == resultCode) {
            if (data != null) {
                String result = data.getStringExtra("resultData");
                ((WebView) binding.b).evaluateJavascript(new StringBuilder("javascript:onActivityResult('").append(AppHelper.escapeQuotes(result)).append("')").toString(), null);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The connection is dropped on every back press, even when the page only steps back in its
        // own history.
        BluetoothClientManager.disconnect(true);
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = true;
    }
}
