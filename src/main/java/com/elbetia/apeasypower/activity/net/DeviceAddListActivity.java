/*
 * Shows the device-adding list page in a WebView and gives it the androidBle scan bridge plus the
 * system and storage bridges. Adapter on/off changes, results tagged 300 from started activities,
 * and granted permissions are pushed into the page's JavaScript. Unlike the other screens, Back
 * leaves for HomeActivity instead of walking the page history. Destroy stops scanning and
 * unregisters the receiver.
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

import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;
import com.elbetia.apeasypower.view.WebView;

public class DeviceAddListActivity extends BaseActivity {
    public ActivityWebViewBinding binding;
    public IBleList bleList;
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                // EXTRA_STATE defaults to 0 when absent, which is neither STATE_OFF nor STATE_ON.
                // Such intents, and the turning-on or turning-off states, send nothing.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {// 状态
                    case BluetoothAdapter.STATE_OFF:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('0')", null);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        ((WebView) binding.b).evaluateJavascript("javascript:elbetiaSetBluetoothStatus('1')", null);
                        break;
                }
            }
        }
    };

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. The extra is passed through AppHelper.escapeQuotes because
        // it is spliced between single quotes in the script.
        if (300 == resultCode && data != null) {
            String json = data.getStringExtra("resultData");
            ((WebView) binding.b).evaluateJavascript(new StringBuilder("javascript:onActivityResult('").append(AppHelper.escapeQuotes(json)).append("')").toString(), null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 全屏布局，状态栏深色图标
        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // Bridges go in before the loadUrl below, since a WebView only exposes an interface to
        // pages loaded after it is added.
        bleList = new IBleList(this, new BleScanCallback((WebView) binding.b), (WebView) binding.b);
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The not-exported flag is available only from API 33, so older versions fall back to the
        // plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, intentFilter);
        }

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-ema-device-add-list.html#/");
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public final void onBackPressed() {
        // HomeActivity is started and this activity finished, so Back never walks the page's
        // history here.
        startActivity(new Intent(DeviceAddListActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // bleList is always assigned in onCreate, so it is non-null here.
        bleList.stopScan();
        ((WebView) binding.b).releaseView();

        // Any exception, including the one unregisterReceiver throws for an unregistered receiver,
        // is ignored so destroy never fails here.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception ignore) {}
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            // The page hears only the all-granted case. A single denial sends nothing, and an
            // empty result array counts as granted.
            boolean granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                ((WebView) binding.b).evaluateJavascript("javascript:onRequestPermissionsResult('1')", null);
            }
        }
    }
}
