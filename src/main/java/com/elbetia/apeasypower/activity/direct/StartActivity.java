/*
 * Hosts the start page in a WebView, reports adapter on/off changes to it and asks for BLE
 * permissions at launch. onCreate builds an IBleList with no scan callback and exposes it as
 * "androidBle" beside the system and storage bridges. It then registers the state receiver, loads
 * the page and calls requestBlePermissions. The permission outcome comes back to
 * onRequestPermissionsResult. onDestroy releases the view and unregisters the receiver.
 */
package com.elbetia.apeasypower.activity.direct;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class StartActivity extends BaseActivity {

    public ActivityWebViewBinding binding;

    /**
     * Sends '1' on STATE_ON and '0' on STATE_OFF to elbetiaSetBluetoothStatus; the intermediate
     * states fall through the switch and are not reported.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing extra gives the default 0, which matches no case.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('1')", null);
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('0')", null);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());

        setContentView(binding.root);

        // Passes null as the scan callback, unlike the list, self-check and upgrade screens.
        IBleList bleList = new IBleList(this, null, (WebView) binding.b);

        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this,
                (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this,
                (WebView) binding.b), "androidStorage");

        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The RECEIVER_NOT_EXPORTED overload exists from API 33 and keeps broadcasts from other
        // apps out; older versions register with the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-start.html#/");

        // Called after the page starts loading; the answer arrives later in
        // onRequestPermissionsResult.
        bleList.requestBlePermissions();

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Returning on the first denial and ending the loop normally have the same effect, since
        // nothing follows the loop.
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            for (int result : grantResults) {
                // The outcome is not passed on to the page.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((WebView) binding.b).releaseView();

        // Exceptions from unregistering, such as a receiver that is not registered, are swallowed
        // so that onDestroy completes.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
    }
}
