/*
 * Hosts a local device-setting web page and connects it to the Bluetooth scan and connection code
 * through the JavaScript interfaces androidBle, androidConnect, androidSystem and androidStorage.
 * onCreate builds these bridges and points the static BluetoothClientManager callbackHandler and
 * context at this screen. It also registers a receiver that pushes adapter on/off changes into the
 * page, loads the route named by the "page" extra, and asks for Bluetooth permissions. onStart
 * reclaims the static manager fields, onDestroy releases the view and unregisters the receiver,
 * and permission and activity results reach the page as JavaScript calls.
 */
package com.elbetia.apeasypower.activity.net;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;
import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;

public class DeviceSettingActivity extends BaseActivity {
    /**
     * Public and static, so other classes can reach it once onCreate has assigned it; it is null
     * until the first onCreate.
     */
    public static BleScanCallback bluetoothBridge = null;
    public IBleList bleListBridge;
    public BluetoothHandler bluetoothHandler;
    public ActivityWebViewBinding viewBinding;

    /**
     * Registered in onCreate and unregistered in onDestroy. It reports only STATE_ON as '1' and
     * STATE_OFF as '0' to elbetiaSetBluetoothStatus. Transitional states, and the default 0
     * returned when the extra is missing, match no case, so nothing is sent for them.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        ((WebView) viewBinding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('1')", null);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        ((WebView) viewBinding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('0')", null);
                        break;
                }
            }
        }
    };

    @Override
    public final void onStart() {
        super.onStart();
        BluetoothHandler.installHandler(null, "DeviceSettingActivity");
        // Takes back the static handler and context, which another screen may have replaced while
        // this one was stopped.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }


    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        viewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.root);

        // bluetoothBridge is built first because IBleList takes it as a constructor argument.
        bluetoothBridge = new BleScanCallback((WebView) viewBinding.b);
        bleListBridge = new IBleList(this, bluetoothBridge, (WebView) viewBinding.b);
        bluetoothHandler = new BluetoothHandler(DeviceSettingActivity.this, (WebView) viewBinding.b, "BleConnectActivity");
        ((WebView) viewBinding.b).addJavascriptInterface(bleListBridge, "androidBle");
        ((WebView) viewBinding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, DeviceSettingActivity.this), "androidConnect");
        ((WebView) viewBinding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(DeviceSettingActivity.this, (WebView) viewBinding.b), "androidSystem");
        ((WebView) viewBinding.b).addJavascriptInterface(new Storage(DeviceSettingActivity.this, (WebView) viewBinding.b), "androidStorage");

        new BleScanCallback((WebView) viewBinding.b);
        // This handler replaces the one assigned to bluetoothHandler a few lines up, and it is the
        // one the static manager receives. Registering it under "androidConnect" again replaces
        // the earlier object the page would see under that name.
        BluetoothHandler handler = bluetoothHandler = new BluetoothHandler(DeviceSettingActivity.this,
                (WebView) viewBinding.b, this.getClass().getSimpleName());
        ((WebView) viewBinding.b).addJavascriptInterface(new BleConnect(handler,
                this), "androidConnect");
        BluetoothClientManager.callbackHandler = handler;
        BluetoothClientManager.context = this;

        // These are static flags, so each creation of this screen sets them to false whatever
        // another screen left in them.
        BluetoothClientManager.retryEnabled = false;
        BluetoothClientManager.reserved = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED; system broadcasts
        // such as ACTION_STATE_CHANGED still reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, intentFilter);
        }

        ((WebView) viewBinding.b).loadUrl("file:///android_asset/dist/page-ema-device-setting.html#/" + getIntent().getStringExtra("page"));

        // The permission outcome comes back through onRequestPermissionsResult below, which
        // notifies the page.
        bleListBridge.requestBlePermissions();
        
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) viewBinding.b).releaseView();
        BluetoothHandler.installHandler(null, "DeviceSettingActivity");

        // unregisterReceiver throws if the receiver is not registered; any such exception is
        // swallowed so that destruction completes.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the BLE permission request, one denied entry returns without notifying the page: for
        // example {GRANTED, DENIED} stops at the second entry. Other request codes, and an
        // all-granted array (including an empty one, which the loop passes), call
        // onRequestPermissionsResult('1').
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }

        ((WebView) viewBinding.b).evaluateJavascript("javascript:onRequestPermissionsResult('1')", null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 with non-null data forwards "resultData". Its quotes are escaped so
        // it stays inside the single-quoted JavaScript argument.
        if (300 == resultCode) {
            if (data != null) {
                String resultData = data.getStringExtra("resultData");
                ((WebView) viewBinding.b).evaluateJavascript("javascript:onActivityResult('" + AppHelper.escapeQuotes(resultData) + "')", null);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back steps through the page's web history before the activity itself handles it.
        if (((WebView) viewBinding.b).canGoBack()) {
            ((WebView) viewBinding.b).goBack();
        } else {
            super.onBackPressed();
        }
    }
}
