/*
 * Turns a scanned QR code into a Bluetooth connection. The camera view decodes continuously and
 * hands its results to ResultDispatcher. checkBluetoothState starts a BLE scan behind a loading
 * dialog and schedules onSearchTimeout 11 s later. Each device the scanner reports is tested in
 * onScanResult against scannedCode through four pattern tiers in order. The first device whose uid
 * ends the code and whose name carries one of the tier's prefixes stops the scan and opens that
 * tier's connect screen. If nothing matches in time, the user is offered the Bluetooth list;
 * Bluetooth being off leads to a permission request and dialog.
 */
package com.elbetia.apeasypower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import ble.BleDevice;
import app.bridge.Logger;
import app.bridge.ResultDispatcher;
import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.BleListActivity;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.view.ConfirmDialog;
import com.elbetia.apeasypower.view.LoadingDialog;
import com.elbetia.common.apeasypower.R;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import app.common.AppHelper;
import constants.BluetoothConstants;
import listener.ClickAction;
import bluetooth.BluetoothScanner;
import bluetooth.ScanCallback;

public class ScanActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    /**
     * Drives camera decoding inside barcodeView and must follow the activity lifecycle, which
     * onResume, onPause, onDestroy and the permission callback forward to it.
     */
    public CaptureManager barcodeManager;
    public DecoratedBarcodeView barcodeView;
    /**
     * Scan feedback, created once in onCreate with vibration on and beep off.
     */
    public BeepManager feedbackManager;
    public ImageView backButton;
    public View bleListButton;
    public static final int DEFAULT_STATE=0x00;

    /**
     * Bound to the main looper, so the delayed onSearchTimeout runs on the UI thread, where
     * dialogs may be shown and dismissed.
     */
    public final Handler mainHandler=new Handler(Looper.getMainLooper());


    /**
     * Must be set before any device is reported, because onScanResult calls matches() on it
     * without a null check.
     */
    public String scannedCode;
    /**
     * Stopped in finish as well as on a match, so leaving the screen by any path ends the BLE
     * scan.
     */
    public BluetoothScanner bleScanner;

    public LoadingDialog connectingDialog;
    public ConfirmDialog permissionDialog;
    public ConfirmDialog switchBluetoothDialog;
    public ConfirmDialog uidErrorDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent(this, true);
        setContentView(R.layout.activity_scan);

        barcodeView= findViewById(R.id.scan_barcode);
        backButton=findViewById(R.id.scan_back);
        bleListButton=findViewById(R.id.ble_list);

        barcodeView.setStatusText("");
        barcodeView.setTorchListener(this);
        barcodeManager = new CaptureManager(this, barcodeView);
        barcodeManager.initializeFromIntent(getIntent(),savedInstanceState);
        // Passing false stops CaptureManager from showing its own missing-camera-permission
        // dialog.
        barcodeManager.setShowMissingCameraPermissionDialog(false,"");
        barcodeManager.decode();

        backButton.setOnClickListener(new ClickAction() {
            @Override
            public final void onClick() {
                finish();
            }
        });

        // Leaves code scanning for the device list; finish also stops any running BLE scan.
        bleListButton.setOnClickListener(new ClickAction() {
            @Override
            public final void onClick() {
                Intent intent =new Intent(ScanActivity.this, BleListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        connectingDialog=new LoadingDialog(this);
        uidErrorDialog=new ConfirmDialog(this);
        uidErrorDialog.setTitleText(getString(R.string.tip));
        uidErrorDialog.setContentText(getString(R.string.uid_format_error));
        // The uid error and permission dialogs are both non-cancelable, have the cancel button
        // hidden, and close only through confirm.
        uidErrorDialog.setCancelable(false);
        uidErrorDialog.listener=new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onCancel() {
            }

            @Override
            public final void onConfirm() {
                uidErrorDialog.dismiss();
            }
        };
        uidErrorDialog.hideCancelButton();

        permissionDialog=new ConfirmDialog(this);
        permissionDialog.setTitleText(getString(R.string.tip));
        permissionDialog.setContentText(getString(R.string.please_open_blue_night_and_authorize_bluetooth_related_permissions));
        permissionDialog.setCancelable(false);
        permissionDialog.listener=new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onCancel() {
            }

            @Override
            public final void onConfirm() {
                permissionDialog.dismiss();
            }
        };
        permissionDialog.hideCancelButton();

        switchBluetoothDialog = new ConfirmDialog(this);
        switchBluetoothDialog.setTitleText(getString(R.string.tip));
        switchBluetoothDialog.setContentText(getString(R.string.device_not_matched_switch_to_bluetooth_search));
        switchBluetoothDialog.setCancelable(false);

        // Shown by onSearchTimeout: confirm abandons code scanning for the Bluetooth list, while
        // the "continue" button only dismisses and keeps this screen.
        switchBluetoothDialog.okView.setText(getString(R.string.switch_bluetooth));
        switchBluetoothDialog.cancelView.setText(getString(R.string.continue1));

        switchBluetoothDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public final void onCancel() {
                switchBluetoothDialog.dismiss();
            }

            @Override
            public final void onConfirm() {
                switchBluetoothDialog.dismiss();
                Intent intent =new Intent(ScanActivity.this, BleListActivity.class);
                startActivity(intent);
                finish();
            }
        };

        bleScanner = new BluetoothScanner(this, new ScanCallback() {
            @Override
            public final void onScanResult(BleDevice device) {
                // Advertised names look like "<type>_<uid>"; names without "_" or with nothing after
                // the last "_" are ignored. Only the first two parts are used.
                if (device.name != null && device.name.contains("_") && !device.name.endsWith("_")) {
                    // For "X_123_abc" this yields type "X" and uid "123"; a name starting with "_"
                    // gives an empty type.
                    String split[] = device.name.split("_");
                    String deviceType = split[0];
                    String uid = split[1];
                    boolean checkOK = false;

                    // Every tier works the same way. For each pattern the scanned code matches, a
                    // uid longer than the code moves on to the next pattern, and so does a code
                    // that does not end with the uid. Once a pattern passes both checks, the tier
                    // stops after trying its prefixes, whether or not one matched.
                    for(String uidPattern : BluetoothConstants.PrimaryPatterns.patterns){
                        if(scannedCode.matches(uidPattern)){
                            if(uid.length()<=scannedCode.length()){
                                // Searching from index length minus uid length leaves exactly one
                                // place the uid can fit, so this is an ends-with test. Example:
                                // code "SN001234" (8) and uid "1234" (4) search from 4 and find it
                                // at 4; uid "9999" gives -1 and the next pattern is tried.
                                if(scannedCode.indexOf(uid,(scannedCode.length()-uid.length()))==-1){
                                    continue;
                                }
                                String[] types=BluetoothConstants.PrimaryPatterns.prefixes;
                                for(String type : types){
                                    if(device.name.startsWith(type)){
                                        bleScanner.stop();
                                        Intent intent =new Intent(ScanActivity.this, BleConnectActivity.class);
                                        intent.putExtra("device",device.device);
                                        // Example: name "AB_1234" with code "SN001234" passes
                                        // "AB_SN001234", which is the device type joined to the
                                        // full scanned code rather than to the advertised uid.
                                        intent.putExtra("name",deviceType+"_"+scannedCode);
                                        startActivity(intent);
                                        finish();
                                        checkOK=true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // A later tier runs only when no earlier one started a connection. The primary
                    // and secondary tiers both open BleConnectActivity, the tertiary tier opens
                    // EzHiConnectActivity and the fallback tier opens RiverConnectActivity.
                    if (!checkOK) {
                        for(String uidPattern : BluetoothConstants.SecondaryPatterns.patterns){
                            if(scannedCode.matches(uidPattern)){
                                if(uid.length()<=scannedCode.length()){
                                    if(scannedCode.indexOf(uid,(scannedCode.length()-uid.length()))==-1){
                                        continue;
                                    }
                                    String[] types=BluetoothConstants.SecondaryPatterns.prefixes;
                                    for(String type : types){
                                        if(device.name.startsWith(type)){
                                            bleScanner.stop();
                                            Intent intent =new Intent(ScanActivity.this, BleConnectActivity.class);
                                            intent.putExtra("device",device.device);
                                            intent.putExtra("name",deviceType+"_"+scannedCode);
                                            startActivity(intent);
                                            finish();

                                            checkOK=true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (!checkOK) {
                        for(String uidPattern : BluetoothConstants.TertiaryPatterns.patterns){
                            if(scannedCode.matches(uidPattern)){
                                if(uid.length()<=scannedCode.length()){
                                    if(scannedCode.indexOf(uid,(scannedCode.length()-uid.length()))==-1){
                                        continue;
                                    }
                                    String[] types=BluetoothConstants.TertiaryPatterns.prefixes;
                                    for(String type : types){
                                        if(device.name.startsWith(type)){
                                            bleScanner.stop();
                                            Intent intent =new Intent(ScanActivity.this, EzHiConnectActivity.class);
                                            intent.putExtra("device",device.device);
                                            intent.putExtra("name",deviceType+"_"+scannedCode);
                                            startActivity(intent);
                                            finish();

                                            checkOK=true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (!checkOK) {
                        for(String uidPattern : BluetoothConstants.FallbackPatterns.patterns){
                            if(scannedCode.matches(uidPattern)){
                                if(uid.length()<=scannedCode.length()){
                                    if(scannedCode.indexOf(uid,(scannedCode.length()-uid.length()))==-1){
                                        continue;
                                    }
                                    String[] types=BluetoothConstants.FallbackPatterns.prefixes;
                                    for(String type : types){
                                        if(device.name.startsWith(type)){
                                            bleScanner.stop();
                                            Intent intent =new Intent(ScanActivity.this, RiverConnectActivity.class);
                                            intent.putExtra("device",device.device);
                                            intent.putExtra("name",deviceType+"_"+scannedCode);
                                            startActivity(intent);
                                            finish();

                                            checkOK=true;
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
        });

        if (barcodeManager == null) barcodeManager = new CaptureManager(this, barcodeView);
        if (feedbackManager == null) {
            feedbackManager = new BeepManager(this);
            feedbackManager.setBeepEnabled(false);
            feedbackManager.setVibrateEnabled(true);
        }

        // Plain viewfinder with no laser line and a transparent mask over the preview.
        barcodeView.getViewFinder().setLaserVisibility(false);
        barcodeView.getViewFinder().setMaskColor(Color.TRANSPARENT);

        // Starts the camera right after setup; onResume calls this again whenever the activity
        // returns to the foreground.
        barcodeManager.onResume();

        // continuous decoding, scan results go to ResultDispatcher
        barcodeView.decodeContinuous(new ResultDispatcher(2, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (barcodeManager != null) {
            barcodeManager.onDestroy();
        }

        // Showing dialogs are dismissed as the activity is destroyed, so their windows do not
        // outlive it.
        if (connectingDialog != null) connectingDialog.dismiss();
        if (switchBluetoothDialog != null) switchBluetoothDialog.dismiss();
        if (permissionDialog != null) permissionDialog.dismiss();
        if (uidErrorDialog != null) uidErrorDialog.dismiss();
    }

    @Override
    public final void onTorchOn() {
        // Torch callbacks from the decorated view are passed to the inner barcode view's camera.
        barcodeView.getBarcodeView().setTorch(true);
    }

    @Override
    public final void onTorchOff() {
        barcodeView.getBarcodeView().setTorch(false);
    }

    @Override
    public final void finish() {
        super.finish();

        // Runs on every finish, including the back button and both switches to the Bluetooth list.
        if (bleScanner != null) {
            bleScanner.stop();
        }
    }

    /**
     * A showing connecting dialog marks a scan already in progress, so repeat calls return without
     * starting another scan or a second timeout. synchronized keeps two callers from both passing
     * that check. With Bluetooth off, permissions are requested instead, and
     * onRequestPermissionsResult retries this method once all of them are granted.
     */
    public final synchronized void checkBluetoothState() {
        if (connectingDialog.isShowing()) return;

        if(bleScanner.isBluetoothEnabled()){
            connectingDialog.show();
            bleScanner.start();
            // The posted timeout is not removed when a device matches; onSearchTimeout acts only
            // while the connecting dialog is still showing.
            mainHandler.postDelayed(this::onSearchTimeout, 11000L);
        }else {
            Logger.requestPermissions(this,BluetoothScanner.getRequiredPermissions());
            permissionDialog.show();
        }
    }

    /**
     * Runs 11 s after the connecting dialog was shown: if no device matched by then, the dialog
     * gives way to the offer to switch to the Bluetooth list.
     */
    public final void onSearchTimeout() {
        if (connectingDialog.isShowing()) {
            connectingDialog.dismiss();
            switchBluetoothDialog.show();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (barcodeManager != null) {
            barcodeManager.onPause();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the Bluetooth permission request is handled here; any other request code goes to
        // CaptureManager.
        if(requestCode==Logger.PERMISSION_REQUEST_CODE){
            boolean isAllGranted=true;
            // Every result must be granted; an empty results array leaves isAllGranted true, so it
            // counts as granted.
            for(int result : grantResults){
                if(result!=PackageManager.PERMISSION_GRANTED){
                    isAllGranted=false;
                    break;
                }
            }
            if(isAllGranted){
                permissionDialog.dismiss();
                checkBluetoothState();
            }else{
                AppHelper.showToast(this,getString(R.string.permission_not_authorized));
            }
        }else{
            if (barcodeManager != null) {
                barcodeManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (barcodeManager != null) {
            barcodeManager.onResume();
        }
    }
}
