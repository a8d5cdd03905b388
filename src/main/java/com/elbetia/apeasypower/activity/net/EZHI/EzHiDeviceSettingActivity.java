/*
 * Hosts the device settings web page and connects it to Bluetooth scanning, Bluetooth connection
 * and two authorization screens. onCreate attaches the JavaScript bridges, including this activity
 * itself as ezDevice, and points BluetoothClientManager's static fields at this screen. It then
 * registers a receiver that reports adapter on and off to the page, builds the page URL from the
 * launch intent's extras, and finally asks for Bluetooth permissions. Permission results, adapter
 * broadcasts and results of the started activities are passed on to the page as JavaScript calls.
 * onDestroy releases the WebView and unregisters the receiver.
 */
package com.elbetia.apeasypower.activity.net.EZHI;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import callback.JsResultCallback;
import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.activity.EverHomeActivity;
import com.elbetia.apeasypower.activity.ShellyActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class EzHiDeviceSettingActivity extends BaseActivity {

    public ActivityWebViewBinding binding;
    public BluetoothHandler bluetoothHandler;
    public IBleList bleList;
    /**
     * Static, so the scan callback built by the latest onCreate replaces any earlier one.
     */
    public static BleScanCallback bleManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // IBleList wraps this scan callback and is exposed as androidBle, and the same object
        // requests permissions later. Exposing this activity as ezDevice lets the page call
        // startAuthorization and startShellyAuthorization.
        bleManager = new BleScanCallback((WebView) binding.b);
        bleList = new IBleList(this, bleManager, (WebView) binding.b);
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");
        ((WebView) binding.b).addJavascriptInterface(this, "ezDevice");

        new BleScanCallback((WebView) binding.b);
        // A second BluetoothHandler replaces the first in the field, and its BleConnect bridge
        // takes over the androidConnect name. This later handler is the one given to
        // BluetoothClientManager.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");

        // The static manager state now sends callbacks to this screen, with retries switched off.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the receiver is registered with the not-exported flag; older versions use
        // the plain form.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateChangeReceiver, filter, RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(stateChangeReceiver, filter);
        }

        // The alias is URL-encoded as UTF-8, so "My Device" becomes My+Device. A missing alias
        // makes encode throw, which leaves the value null, and it is then written into the URL as
        // the text null.
        String aliasName = getIntent().getStringExtra("aliasName");
        try {
            aliasName = URLEncoder.encode(getIntent().getStringExtra("aliasName"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String page = getIntent().getStringExtra("page");
        String deviceId = getIntent().getStringExtra("deviceId");
        String type = getIntent().getStringExtra("type");
        String ip = getIntent().getStringExtra("ip");
        String phase = getIntent().getStringExtra("phase");
        String direction = getIntent().getStringExtra("direction");
        String phaseDetectionDatetime = getIntent().getStringExtra("phaseDetectionDatetime");
        String factory = getIntent().getStringExtra("factory");
        String phaseStatus = getIntent().getStringExtra("phaseStatus");
        String zeroExport = getIntent().getStringExtra("zeroExport");

        String url = "file:///android_asset/dist/page-ema-ezhi-setting.html";
        // The other extras are added unencoded, and any missing one appears as the text null. For
        // example, page info with deviceId 7 gives ...setting.html#/info?deviceId=7&type=...
        String urlPath = url + "#/" + page + "?deviceId=" + deviceId + "&type=" + type +
                "&aliasName=" + aliasName + "&ip=" + ip + "&phase=" + phase + "&direction=" + direction +
                "&phaseDetectionDatetime=" + phaseDetectionDatetime + "&factory=" + factory +
                "&phaseStatus=" + phaseStatus + "&zeroExport=" + zeroExport;
        ((WebView) binding.b).loadUrl(urlPath);

        // The answer arrives in onRequestPermissionsResult, which reports it to the page.
        bleList.requestBlePermissions();

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        BluetoothHandler.installHandler(null, getClass().getSimpleName());
        // Another screen may have replaced the manager's static callback and context while this
        // one was in the background, so each start restores them.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    /**
     * Turns adapter state broadcasts into calls to elbetiaSetBluetoothStatus: '0' when Bluetooth
     * is off and '1' when it is on. The turning-on and turning-off transitions are ignored.
     */
    public BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            //ACTION: Bluetooth state change broadcasting
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra reads as 0, which matches neither case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('0')", null);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('1')", null);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String url;
        // Result code 300 from any request sends resultData to the page. Otherwise, request 1
        // (EverHomeActivity) passes its code extra to everHomeAuthorize, and request 2
        // (ShellyActivity) calls toShellyDeviceList. The 300 test comes first, so a request 1 or 2
        // that returns 300 takes that branch.
        if (resultCode == 300 && data != null) {
            String resultData = data.getStringExtra("resultData");
            // Quotes are escaped so the value fits inside the single-quoted JavaScript string.
            url = "javascript:onActivityResult('" + AppHelper.escapeQuotes(resultData) + "')";
            ((WebView) binding.b).evaluateJavascript(url, null);
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            url = "javascript:everHomeAuthorize('" + AppHelper.escapeQuotes(code) + "')";
            ((WebView) binding.b).evaluateJavascript(url, null);
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            ((WebView) binding.b).evaluateJavascript("javascript:toShellyDeviceList()", new JsResultCallback());
        }
    }

    @JavascriptInterface
    public void startAuthorization() {
        Intent intent = new Intent(this, EverHomeActivity.class);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void startShellyAuthorization(String deviceId) {
        Intent intent = new Intent(this, ShellyActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivityForResult(intent, 2);
    }

    @Override
    public final void onBackPressed() {
        if (((WebView) binding.b).canGoBack()) {
            ((WebView) binding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
        BluetoothHandler.installHandler(null, getClass().getSimpleName());
        // unregisterReceiver throws if the receiver is not registered; any such failure is
        // swallowed here.
        try {
            stateChangeReceiver.clearAbortBroadcast();
            unregisterReceiver(stateChangeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the Bluetooth permission request, any denied permission stops here. When all are
        // granted, or for any other request code, the page is told with
        // onRequestPermissionsResult('1'). An empty grant array also counts as granted.
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }

        String url = "javascript:onRequestPermissionsResult('1')";
        ((WebView) binding.b).evaluateJavascript(url, null);
    }

}
