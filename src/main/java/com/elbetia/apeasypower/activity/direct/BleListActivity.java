/*
 * Hosts the Bluetooth scan-list web page. It exposes an IBleList to the page as androidBle, along
 * with system and storage bridges. A receiver registered in onCreate and unregistered in onDestroy
 * pushes adapter on/off changes to the page as '1' or '0'. Permission results for IBleList's
 * request code are reported to the page only when every permission was granted. onDestroy stops
 * the scan and releases the WebView before unregistering the receiver.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ActivityWebViewBinding;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BleScanCallback;
import com.elbetia.apeasypower.java2js.IBleList;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class BleListActivity extends BaseActivity {
    public static final int defaultCode = 0;
    public ActivityWebViewBinding binding;
    public IBleList bleList;
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    public BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver();

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 300 with data forwards the "resultData" extra, with quotes escaped, to
        // the page's onActivityResult.
        if (300 == resultCode && data != null) {
            String code = data.getStringExtra("resultData");
            ((WebView) binding.b).evaluateJavascript("javascript:onActivityResult('" + AppHelper.escapeQuotes(code) + "')",null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        BleScanCallback scanCallback = new BleScanCallback((WebView) binding.b);
        bleList = new IBleList(this, scanCallback,(WebView) binding.b);
        ((WebView) binding.b).addJavascriptInterface(bleList, "androidBle");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        IntentFilter filter = new IntentFilter();
        // Adapter state changes are the only broadcast this receiver listens for.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // The overload that takes the RECEIVER_NOT_EXPORTED flag exists only from API 33, so older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-ble.html#/");
        KeyboardFixer.attachKeyboardHandler(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (IBleList.PERMISSION_REQUEST_CODE == requestCode) {
            // A single denied permission returns without notifying the page, so the page is told
            // only when all are granted.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            ((WebView) binding.b).evaluateJavascript("javascript:onRequestPermissionsResult('1')", null);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan before the WebView is released.
        bleList.stopScan();
        ((WebView) binding.b).releaseView();
        // Exceptions from unregistering are swallowed so that onDestroy always completes.
        try {
            stateReceiver.clearAbortBroadcast();
            unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Inner class, so it reaches this activity's binding to call into the page.
     */
    class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) return;

            // A missing extra defaults to 0, which is neither STATE_ON nor STATE_OFF; the switch
            // also ignores the turning-on and turning-off states.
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
