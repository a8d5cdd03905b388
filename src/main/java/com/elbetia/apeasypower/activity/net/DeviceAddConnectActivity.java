/*
 * Connects to one Bluetooth device chosen earlier and shows the connection page for it in a
 * WebView. The device and its name come from intent extras. They go into BluetoothClientManager's
 * static fields together with this activity's BluetoothHandler and context, so the manager reports
 * through this screen. Because those fields are static and shared, onStart reclaims them and
 * onDestroy resets the retry and reserved flags. The activity also answers a file chooser through
 * request code 10.
 */
package com.elbetia.apeasypower.activity.net;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import app.bridge.ResultDispatcher;
import app.common.AppHelper;
import app.common.KeyboardFixer;
import app.binding.BleConnectBinding;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.bluetooth.BluetoothClientManager;
import com.elbetia.apeasypower.bluetooth.BluetoothHandler;
import com.elbetia.apeasypower.java2js.BleConnect;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System;

public class DeviceAddConnectActivity extends BaseActivity {

  public BleConnectBinding binding;
  public BluetoothHandler bluetoothHandler;
  public ValueCallback<Uri[]> fileChooserCallback;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 10 delivers a chosen file. RESULT_OK with a data string passes a one-element
    // Uri array. A missing string, any exception such as one from a null intent, or any other
    // result code passes null.
    if (requestCode == 10){
       if (resultCode == RESULT_OK){
         if (fileChooserCallback == null)
           return;

           try {
             String dataString = data.getDataString();
             if (dataString != null) {
               Uri[] results = new Uri[]{Uri.parse(dataString)};

               fileChooserCallback.onReceiveValue(results);
             } else {
               fileChooserCallback.onReceiveValue(null);
             }
           }catch (Exception e) {
             e.printStackTrace();
             fileChooserCallback.onReceiveValue(null);
           }
       }else if (fileChooserCallback != null) {
         fileChooserCallback.onReceiveValue(null);
       }

       // Cleared so a later result cannot reach a callback that has already been answered.
       fileChooserCallback = null;
    }
    else if (300 == resultCode && data != null) {
      String json = data.getStringExtra("resultData");
      binding.webView.evaluateJavascript(new StringBuilder("javascript:onActivityResult('").append(AppHelper.escapeQuotes(json)).append("')").toString(), null);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 全屏布局，状态栏深色图标
    binding = BleConnectBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    bluetoothHandler = new BluetoothHandler(this, binding.webView, "DeviceAddConnectActivity");//添加蓝牙管理器
    binding.webView.addJavascriptInterface(new BleConnect(bluetoothHandler,this), "androidConnect");
    binding.webView.addJavascriptInterface(new System(this, binding.webView), "androidSystem");
    binding.webView.addJavascriptInterface(new Storage(this, binding.webView), "androidStorage");
    BluetoothClientManager.callbackHandler = bluetoothHandler;
    BluetoothClientManager.context = this;
    // Retry stays off while this screen holds the connection; onDestroy sets it back to true.
    BluetoothClientManager.retryEnabled = false;
    BluetoothClientManager.reserved = false;
    BluetoothDevice device = (BluetoothDevice) getIntent().getParcelableExtra("device");
    String name = getIntent().getStringExtra("name");
    // Without both a device and a non-empty name the activity closes at once. configureUuids runs
    // with the name before the device is stored.
    if (device != null && !TextUtils.isEmpty(name)){
      BluetoothClientManager.configureUuids(name);
      BluetoothClientManager.device = device;
      //设置对话框不可取消
      binding.webView.setDialogCancelable(false);
      //加载微网站
      // The name and address go into the hash query without URL encoding.
      binding.webView.loadUrl("file:///android_asset/dist/page-ema-device-add-connect.html#/?name=" + name + "&address=" + device.getAddress());

      binding.webView.setWebFileChoseListener(new ResultDispatcher(4, this));
      KeyboardFixer.attachKeyboardHandler(this);
    }else {
      finish();
    }
  }

  @Override
  public final void onBackPressed() {
    // The connection is dropped on every back press, even when the WebView only steps back in its
    // history.
    BluetoothClientManager.disconnect(true);
    if (binding.webView.canGoBack()) {
      binding.webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Reassigned on each start because another screen may have replaced these static fields while
    // this one was in the background.
    BluetoothClientManager.callbackHandler = bluetoothHandler;
    BluetoothClientManager.context = this;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    binding.webView.releaseView();
    BluetoothClientManager.retryEnabled = true;
    BluetoothClientManager.reserved = false;
  }
}
