/*
 * Hosts the device settings web page and gives it Bluetooth scanning, connecting, system and
 * storage bridges. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * tells the page when the adapter turns on or off. onCreate also asks for Bluetooth permissions,
 * and onRequestPermissionsResult reports the outcome to the page. onStart installs the WebView
 * with BluetoothHandler under this class's name, and onDestroy installs null under the same name.
 */
package com.elbetia.apeasypower.activity.net.river;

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

import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class RiverDeviceSettingActivity extends BaseActivity {
    public ActivityWebViewBinding binding;
    /**
     * This is kept in a field because permissions are requested through it after the page load in
     * onCreate.
     */
    public IBleList bleList;

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the final ON and OFF states reach the page, as '1' and '0'. Intermediate states
            // such as turning on are ignored, and a missing extra reads as 0, which matches
            // neither case.
            if (action != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_ON:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('1')", null);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('0')", null);
                        break;
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        bleList = new IBleList(this, new BleScanCallback((WebView) binding.b), (WebView) binding.b);
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        new BleScanCallback((WebView) binding.b);
        BluetoothHandler deviceUtil = new BluetoothHandler(this, (WebView) binding.b, this.getClass().getSimpleName());
        ((WebView) binding.b).addJavascriptInterface(new BleConnect(deviceUtil, this), "androidConnect");

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the flag form of registerReceiver is used. RECEIVER_NOT_EXPORTED keeps other
        // apps from sending to this receiver, while system broadcasts such as the adapter state
        // change still arrive.
        if(Build.VERSION.SDK_INT>32){
            registerReceiver(stateReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(stateReceiver, filter);
        }


        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-river-device-setting.html" +
                "#/"
        );


        // The answer arrives in onRequestPermissionsResult below.
        bleList.requestBlePermissions();
        KeyboardFixer.attachKeyboardHandler(this);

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
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((WebView) binding.b).releaseView();
        // This pairs with onStart, which installs the WebView under the same name; here null is
        // passed instead.
        BluetoothHandler.installHandler(null, RiverDeviceSettingActivity.class.getSimpleName());
        // Unregistering a receiver that is not registered throws, so the exception is swallowed
        // and destruction can finish.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        BluetoothHandler.installHandler((WebView) binding.b, RiverDeviceSettingActivity.class.getSimpleName());
    }

    @Override
    public final void onStop() {
        super.onStop();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request that returns 300 sends its resultData
        // extra to the page. The text is quote-escaped for the single-quoted JavaScript string.
        if (300 == resultCode) {
            if (data != null) {
                String result = data.getStringExtra("resultData");
                ((WebView) binding.b).evaluateJavascript(new StringBuilder("javascript:onActivityResult('").append(AppHelper.escapeQuotes(result)).append("')").toString(), null);
            }
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial returns without telling the page; for example, grantResults [GRANTED,
        // DENIED] stops at the second entry. All permissions granted, an empty array or any other
        // request code each send '1'.
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
        ((WebView) binding.b).evaluateJavascript(new StringBuilder("javascript:onRequestPermissionsResult('").append(1).append("')").toString(), null);
    }
}
