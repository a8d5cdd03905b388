/*
 * Runs a barcode scan screen alongside a BLE search that jumps straight to a device's add/connect
 * screen. onCreate wires the camera through CaptureManager, sends decoded codes to a
 * ResultDispatcher, and builds every dialog plus the BluetoothScanner, so startDeviceSearch must
 * come after it. A search shows the loading dialog, starts the scanner and arms an 11-second
 * timeout. Each scan result goes to checkAutoConnect, which compares the advertised name with the
 * deviceName field through four pattern groups; on a hit it stops scanning, opens that group's
 * activity and finishes. The loading dialog's visibility is the in-progress flag shared by the
 * search and its timeout.
 */
package com.elbetia.apeasypower.activity.net;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import ble.BleDevice;
import bluetooth.BluetoothScanner;
import bluetooth.ScanCallback;
import app.bridge.Logger;
import app.common.AppHelper;
import app.common.PrefsHelper;
import constants.BluetoothConstants;
import app.bridge.ResultDispatcher;
import listener.ClickAction;

import com.elbetia.apeasypower.activity.BaseActivity;
import com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity;
import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;
import com.elbetia.apeasypower.view.ConfirmDialog;
import com.elbetia.apeasypower.view.LoadingDialog;
import com.elbetia.common.apeasypower.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.google.zxing.client.android.BeepManager;

/**
 * Barcode scan screen that also matches nearby BLE devices by name and opens the matching
 * add/connect screen. onTorchOn() and onTorchOff() are the TorchListener callbacks and switch the torch.
 */
public class ScanActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    public ImageView backButton;
    public DecoratedBarcodeView barcodeView;
    public CaptureManager captureManager;
    public static final int INITIAL_CODE = 0;
    public BeepManager beepManager;
    public ConfirmDialog invalidUidDialog;


    public ConfirmDialog uidOutOfLimitDialog;
    public View bleListButton;
    public ConfirmDialog bluetoothSwitchDialog;
    public BluetoothScanner bluetoothScanner;
    /**
     * Bound to the main looper, so the search timeout runs on the UI thread, where the dialogs may
     * be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LoadingDialog loadingDialog;
    public String registeredDevice;
    /**
     * Target name that checkAutoConnect matches against the pattern groups; it must be non-null
     * before scan results arrive, because String.matches is called on it.
     */
    public String deviceName;
    public ConfirmDialog bluetoothPermissionDialog;


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            // Also removes every pending callback and message on the manager's handler, so nothing
            // queued runs against a destroyed activity.
            captureManager.onDestroy();
        }

        // Dismissing shown dialogs here keeps their windows from outliving the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (bluetoothSwitchDialog != null) {
            bluetoothSwitchDialog.dismiss();
        }

    }

    @Override
    public final void onTorchOn() {
        barcodeView.getBarcodeView().setTorch(true);
    }

    @Override
    public final void onTorchOff() {
        barcodeView.getBarcodeView().setTorch(false);
    }

    @Override
    public final void finish() {
        super.finish();
        // 在停止活动时停止蓝牙扫描，避免资源浪费
        if (bluetoothScanner != null) {
            bluetoothScanner.stop();
        }
    }


    /**
     * Synchronized so two concurrent callers cannot both pass the loading check and start the
     * scanner twice. It also needs onCreate to have built loadingDialog, bluetoothScanner and both
     * Bluetooth dialogs.
     */
    public final synchronized void startDeviceSearch() {
        // A visible loading dialog means a search is already running, so repeat calls return
        // without restarting the scanner or arming another timeout.
        if (loadingDialog.isShowing()) {
            return;
        }

        // With Bluetooth off, no scan starts; the user instead sees the permission tip for the
        // scanner's required permissions and then the permission dialog.
        if (!bluetoothScanner.isBluetoothEnabled()) {

            Logger.showPermissionTip(this, BluetoothScanner.getRequiredPermissions());

            // 显示蓝牙权限提示
            bluetoothPermissionDialog.show();
            return;
        }


        // 显示加载对话框
        loadingDialog.show();
        // Each device the scanner reports reaches checkAutoConnect through the callback set up in
        // onCreate. A match finishes the activity, and onDestroy then dismisses the loading
        // dialog.
        bluetoothScanner.start();

        // 设置超时处理
        mainHandler.postDelayed(() -> {
            // A loading dialog still visible after 11000 ms means nothing matched, so it is
            // swapped for the offer to switch to the Bluetooth device list.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                bluetoothSwitchDialog.show();
            }
        }, 11000);


    }

    /**
     * Decides whether a scanned device matches the expected deviceName and, if so, opens the right
     * add/connect screen. Groups run in the order primary, secondary, tertiary, fallback. The
     * first group whose pattern and prefix checks pass wins, and switchSuccess makes every later
     * group skip. With no hit the method returns quietly and scanning continues.
     */
    private void checkAutoConnect(BleDevice device) {
        // The name needs an underscore that is not its last character; a null name or one without
        // an underscore is ignored.
        if (device.name != null && device.name.contains("_") && !device.name.endsWith("_")) {
            // For "AB_3456", parts is ["AB", "3456"]. With more underscores, as in "A_B_C", only
            // "B" becomes the suffix, and "a__b" yields an empty suffix.
            String[] parts = device.name.split("_");
            String namePrefix = parts[0];
            String suffix = parts[1];
            boolean switchSuccess = false;
            // ① 先尝试第一套 patterns + prefixes，只检查第一个匹配的 pattern
            for (String pat : BluetoothConstants.PrimaryPatterns.patterns) {
                // A group's pattern must match the whole of deviceName, and deviceName must end
                // with the suffix. The indexOf search starts at the length minus the suffix
                // length: with deviceName "QR123456" (8 chars) and suffix "3456", it starts at 4
                // and finds the suffix there. An empty suffix is found at the end of any
                // deviceName.
                if (deviceName.matches(pat) && suffix.length() <= deviceName.length()) {
                    int pos = deviceName.indexOf(suffix, deviceName.length() - suffix.length());
                    if (pos != -1) {
                        for (String prefix : BluetoothConstants.PrimaryPatterns.prefixes) {
                            // Prefixes are tested against the full scanned name, not against
                            // namePrefix.
                            if (device.name.startsWith(prefix)) {
                                bluetoothScanner.stop();
                                Intent intent = new Intent(ScanActivity.this, DeviceAddConnectActivity.class);
                                intent.putExtra("device", device.device);
                                // Passes the Bluetooth device and a combined name: for "AB_3456"
                                // with deviceName "QR123456", the name extra is "AB_QR123456".
                                intent.putExtra("name", namePrefix + "_" + deviceName);
                                startActivity(intent);
                                finish();
                                switchSuccess = true;
                                break;
                            }
                        }
                        // Reached after the first pattern that passes both checks, whether or not
                        // a prefix matched, so a prefix miss drops this group entirely and moves
                        // on to the next one.
                        break;
                    }
                }
            }

            // ② 还没命中的就尝试第二套
            if (!switchSuccess) {
                // Uses the same checks and target screen as the first group, with its own patterns
                // and prefixes. The suffix test does not depend on the pattern, so it gives the
                // same answer in every group.
                for (String pat : BluetoothConstants.SecondaryPatterns.patterns) {
                    if (deviceName.matches(pat) && suffix.length() <= deviceName.length()) {
                        int pos = deviceName.indexOf(suffix, deviceName.length() - suffix.length());
                        if (pos != -1) {
                            for (String prefix : BluetoothConstants.SecondaryPatterns.prefixes) {
                                if (device.name.startsWith(prefix)) {
                                    bluetoothScanner.stop();
                                    Intent intent = new Intent(ScanActivity.this, DeviceAddConnectActivity.class);
                                    intent.putExtra("device", device.device);
                                    intent.putExtra("name", namePrefix + "_" + deviceName);
                                    startActivity(intent);
                                    finish();
                                    switchSuccess = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // ③ 上面都不行，就尝试第三套
            if (!switchSuccess) {
                for (String pat : BluetoothConstants.TertiaryPatterns.patterns) {
                    if (deviceName.matches(pat) && suffix.length() <= deviceName.length()) {
                        int pos = deviceName.indexOf(suffix, deviceName.length() - suffix.length());
                        if (pos != -1) {
                            for (String prefix : BluetoothConstants.TertiaryPatterns.prefixes) {
                                if (device.name.startsWith(prefix)) {
                                    bluetoothScanner.stop();
                                    // Matches in the third group open EzHiAddConnectActivity
                                    // instead of DeviceAddConnectActivity.
                                    Intent intent = new Intent(ScanActivity.this, com.elbetia.apeasypower.activity.net.EZHI.EzHiAddConnectActivity.class);
                                    intent.putExtra("device", device.device);
                                    intent.putExtra("name", namePrefix + "_" + deviceName);
                                    startActivity(intent);
                                    finish();
                                    switchSuccess = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // ④ 仍未命中 -> 尝试第四套
            if (!switchSuccess) {
                for (String pat : BluetoothConstants.FallbackPatterns.patterns) {
                    if (deviceName.matches(pat) && suffix.length() <= deviceName.length()) {
                        int pos = deviceName.indexOf(suffix, deviceName.length() - suffix.length());
                        if (pos != -1) {
                            for (String prefix : BluetoothConstants.FallbackPatterns.prefixes) {
                                if (device.name.startsWith(prefix)) {
                                    bluetoothScanner.stop();
                                    // The last group sends matches to RiverAddConnectActivity.
                                    Intent intent = new Intent(ScanActivity.this, RiverAddConnectActivity.class);
                                    intent.putExtra("device", device.device);
                                    intent.putExtra("name", namePrefix + "_" + deviceName);
                                    startActivity(intent);
                                    finish();
                                    switchSuccess = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits permission results by request code: Logger.PERMISSION_REQUEST_CODE drives the
     * Bluetooth search, and every other code goes to the capture manager, which handles the camera
     * permission it asks for.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 处理权限请求的回调
        if (requestCode == Logger.PERMISSION_REQUEST_CODE) {
            // 检查权限是否被授予
            boolean allGranted = true;
            // An empty grantResults array, as when the request is interrupted, leaves allGranted
            // true and still starts a search.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                // startDeviceSearch checks again that Bluetooth is enabled, so a grant while
                // Bluetooth is still off brings the permission dialog back.
                bluetoothPermissionDialog.dismiss();
                // 权限被授予，开始扫描
                startDeviceSearch();
            } else {
                AppHelper.showToast(this, getString(R.string.permission_not_authorized));
            }
        } else {
            // 处理其他权限请求
            if (captureManager != null) {
                captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }


    }



    /**
     * Builds the capture manager, every dialog and the Bluetooth scanner before anything can call
     * startDeviceSearch, which uses them without null checks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(ScanActivity.this, true);
        setContentView(R.layout.activity_scan);
        barcodeView = findViewById(R.id.scan_barcode);
        backButton = findViewById(R.id.scan_back);
        bleListButton = findViewById(R.id.ble_list);
        barcodeView.setStatusText("");
        barcodeView.setTorchListener(this);
        // The capture manager drives the camera and decoding for barcodeView, taking its settings
        // from the launching intent and the saved state.
        this.captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // Turns off the capture manager's own dialog for a missing camera permission.
        captureManager.setShowMissingCameraPermissionDialog(false, "");
        // decode() hands results to the capture manager; the decodeContinuous call at the end of
        // onCreate later installs the ResultDispatcher in its place.
        captureManager.decode();

        registeredDevice = PrefsHelper.getPreference(ScanActivity.this, "elbetiaRegisteredDevice");
        backButton.setOnClickListener(new ClickAction() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Opens the Bluetooth device list in place of this screen; the switch dialog's confirm
        // button reuses this action by clicking the button.
        bleListButton.setOnClickListener(new ClickAction() {
            @Override
            public void onClick() {
                Intent intent = new Intent(ScanActivity.this, DeviceAddBLeActivity.class);
                startActivity(intent);
                finish();
            }
        });


        //初始化加载对话框
        loadingDialog = new LoadingDialog(ScanActivity.this);

        // The UID and permission dialogs are non-cancelable, show only an OK button, and just
        // dismiss on confirm.
        invalidUidDialog = new ConfirmDialog(this);
        invalidUidDialog.setTitleText(getString(R.string.tip));
        invalidUidDialog.setContentText(getString(R.string.uid_format_error));
        invalidUidDialog.setCancelable(false);
        invalidUidDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                invalidUidDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        };
        invalidUidDialog.hideCancelButton(); // 隐藏取消按钮

        uidOutOfLimitDialog = new ConfirmDialog(this);
        uidOutOfLimitDialog.setTitleText(getString(R.string.tip));
        uidOutOfLimitDialog.setContentText(getString(R.string.uid_out_of_limit));
        uidOutOfLimitDialog.setCancelable(false);
        uidOutOfLimitDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                uidOutOfLimitDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        };
        uidOutOfLimitDialog.hideCancelButton(); // 隐藏取消按钮

        bluetoothPermissionDialog = new ConfirmDialog(this);
        bluetoothPermissionDialog.setTitleText(getString(R.string.tip));
        bluetoothPermissionDialog.setContentText(getString(R.string.please_open_blue_night_and_authorize_bluetooth_related_permissions));
        bluetoothPermissionDialog.setCancelable(false);
        bluetoothPermissionDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                bluetoothPermissionDialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        };
        bluetoothPermissionDialog.hideCancelButton(); // 隐藏取消按钮
        //确认切换蓝牙的弹窗
        bluetoothSwitchDialog = new ConfirmDialog(this);
        bluetoothSwitchDialog.setTitleText(getString(R.string.tip));
        bluetoothSwitchDialog.setContentText(getString(R.string.device_not_matched_switch_to_bluetooth_search));
        bluetoothSwitchDialog.setCancelable(false);
        // Both buttons are relabelled: confirm moves to the Bluetooth list, while cancel only
        // closes the dialog and leaves the camera scan running.
        bluetoothSwitchDialog.okView.setText(getString(R.string.switch_bluetooth));
        bluetoothSwitchDialog.cancelView.setText(getString(R.string.continue1));
        bluetoothSwitchDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

                bluetoothSwitchDialog.dismiss();

                bleListButton.performClick();

            }

            @Override
            public void onCancel() {
                bluetoothSwitchDialog.dismiss();
            }
        };


        // Every scan result is checked as it arrives, so the first device that matches ends the
        // search.
        bluetoothScanner = new BluetoothScanner(ScanActivity.this, new ScanCallback() {

            @Override
            public void onScanResult(BleDevice bleDevice) {
                checkAutoConnect(bleDevice);
            }
        });


        if (this.captureManager == null) {
            this.captureManager = new CaptureManager(this, barcodeView);
        }

        if (this.beepManager == null) {
            this.beepManager = new BeepManager(this);
            this.beepManager.setBeepEnabled(false);
            this.beepManager.setVibrateEnabled(true);
        }
        //隐藏扫描线
        barcodeView.getViewFinder().setLaserVisibility(false);
        //去掉四周的透明区
        barcodeView.getViewFinder().setMaskColor(Color.TRANSPARENT);
        // 开始扫描
        captureManager.onResume();
        // 设置扫码成功监听
        ResultDispatcher resultCallback = new ResultDispatcher(5, ScanActivity.this);
        // The barcode view wraps the dispatcher and decodes continuously with its inner scan view.
        barcodeView.decodeContinuous(resultCallback);

    }


    @Override
    public final void onPause() {
        // Pauses the capture manager together with the activity. onResume makes the same onResume()
        // call that onCreate uses.
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    public final void onResume() {
        // captureManager is set in onCreate, which always comes before onResume; resuming restarts
        // the camera that onPause stopped.
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }
}
