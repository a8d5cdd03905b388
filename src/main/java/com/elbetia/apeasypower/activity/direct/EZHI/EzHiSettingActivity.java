/*
 * Loads the EzHi settings page in a WebView. The route after #/ comes from the intent's "page"
 * extra. It exposes the connect, system and storage bridges but no scan list. It claims
 * BluetoothClientManager's handler and context on create and on each start, and the back key is
 * ignored.
 */
package com.elbetia.apeasypower.activity.direct.EZHI;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityWebViewBinding;
import app.common.KeyboardFixer;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.view.WebView;

public class EzHiSettingActivity extends BaseActivity {
    public BluetoothHandler bluetoothHandler;
    public ActivityWebViewBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        binding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // The handler is kept in a field so onStart can give it to the manager again.
        bluetoothHandler = new BluetoothHandler(this, (WebView) binding.b, getClass().getSimpleName());

        ((WebView) binding.b).addJavascriptInterface(new BleConnect(bluetoothHandler, this), "androidConnect");
        ((WebView) binding.b).addJavascriptInterface(new com.elbetia.apeasypower.java2js.System(this, (WebView) binding.b), "androidSystem");
        ((WebView) binding.b).addJavascriptInterface(new Storage(this, (WebView) binding.b), "androidStorage");

        // Only the handler and context are set here; the retry and reserved flags keep the values
        // left by the previous activity.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
        ((WebView) binding.b).loadUrl("file:///android_asset/dist/page-connect-ezhi-setting.html#/" + getIntent().getStringExtra("page"));
        KeyboardFixer.attachKeyboardHandler(this);
    }

    /**
     * Because super is not called, neither the WebView history nor the activity responds to the
     * back key.
     */
    @Override
    public final void onBackPressed() {
        // Back navigation is disabled on this page
    }

    @Override
    public final void onStart() {
        super.onStart();
        // This restores the handler and context after another EzHi activity has claimed them.
        BluetoothClientManager.callbackHandler = bluetoothHandler;
        BluetoothClientManager.context = this;
    }
}
