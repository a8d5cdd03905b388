/*
 * Hosts a web page that lists BLE devices inside a WebView and bridges that page to native code.
 * onCreate inflates the binding and creates a scan callback and an IBleList on the same WebView.
 * It exposes the list as "androidBle" next to the system and storage bridges, registers a receiver
 * for adapter state changes, then loads the bundled page. Native events reach the page by
 * evaluating its global JavaScript functions. onDestroy stops scanning, releases the view and
 * unregisters the receiver.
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
import app.common.AppHelper;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class ListActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the receiver is registered, so onReceive can always read
     * binding.b as the WebView.
     */
    public ActivityWebViewBinding binding;

    public IBleList bleList;

    /**
     * Sends '1' for STATE_ON and '0' for STATE_OFF to the page's elbetiaSetBluetoothStatus; the
     * turning-on and turning-off states hit no case and are not reported.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null != action) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // If the extra is absent the default 0 matches neither case, so nothing is
                    // sent.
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

        BleScanCallback bleScanCallback = new BleScanCallback((WebView) binding.b);
        bleList = new IBleList(this, bleScanCallback, (WebView) binding.b);

        ((WebView) binding.b).addJavascriptInterface(this.bleList, "androidBle");

        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this,
                (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this,
                (WebView) binding.b), "androidStorage");

        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33 and keeps
        // broadcasts from other apps away from this receiver; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-list.html#/");

        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 300 with a non-null intent is forwarded; the "resultData" string passes
        // through escapeQuotes because it is placed inside a single-quoted JavaScript argument.
        if (300 == resultCode
                && null != intent) {
            String data = intent.getStringExtra("resultData");
            StringBuilder evaluateBuilder = new StringBuilder();
            evaluateBuilder
                    .append("javascript:onActivityResult('")
                    .append(AppHelper.escapeQuotes(data)).append("')");
            ((WebView) binding.b).evaluateJavascript(
                    evaluateBuilder.toString(), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);

        // A single denied entry returns silently, so the page only ever hears '1'. An empty
        // grantResults array skips the loop, so '1' is sent in that case as well.
        if (IBleList.PERMISSION_REQUEST_CODE
                == requestCode) {
            for (int grantResult : grantResults) {
                if (PackageManager.PERMISSION_GRANTED
                        != grantResult) {
                    return;
                }
            }
            ((WebView) binding.b).evaluateJavascript(
                    "javascript:onRequestPermissionsResult('1')", null);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Scanning is stopped first, while the list and its WebView still exist.
        bleList.stopScan();

        ((WebView) binding.b).releaseView();

        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so that teardown finishes.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
    }
}
