/*
 * Routes callbacks from several unrelated listener interfaces through one class, using the integer
 * kind to choose how the stored target is cast and handled. Barcode scans of kind 2 go to the
 * direct scan screen and all others to the network scan screen. Both check the text against four
 * ordered pattern groups and then show a dialog or continue to a Bluetooth check or device search.
 * File chooser requests of kind 3 go to one connect screen and others to the device-add screen.
 * Committed IME content is handed to the target view. Reactive, key-event and message-channel
 * callbacks are forwarded to static helpers together with the target.
 */
package app.bridge;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.elbetia.apeasypower.activity.ScanActivity;
import com.elbetia.apeasypower.activity.direct.EZHI.EzHiConnectActivity;
import com.elbetia.apeasypower.activity.net.DeviceAddConnectActivity;
import com.elbetia.apeasypower.view.WebView;
import com.signify.hue.flutterreactiveble.ble.BleStatus;
import com.signify.hue.flutterreactiveble.channelhandlers.BleStatusHandler;
import com.signify.hue.flutterreactiveble.channelhandlers.ScanDevicesHandler;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;

import io.reactivex.functions.Consumer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import constants.BluetoothConstants;

public final class ResultDispatcher implements InputConnectionCompat.OnCommitContentListener, BarcodeCallback, WebView.FileChooserListener, Consumer, KeyEventChannel.EventResponseHandler, BasicMessageChannel.Reply {
    /**
     * Picks the branch in the methods that switch on it: 2 for direct scans, 3 for the EzHi
     * chooser and 6 for Bluetooth status. Any other value takes the default branch.
     */
    public final int kind;
    /**
     * Receiver of the forwarded callback. Its runtime type must match whatever the chosen branch
     * casts it to, such as a View for committed content.
     */
    public final Object target;

    @Override
    public final void barcodeResult(BarcodeResult scanResult) {
        switch (this.kind) {
            case 2:
                ScanActivity scanActivity = (ScanActivity) this.target;
                // A scan that arrives while any of these four dialogs is visible is dropped, so
                // nothing is stored or acted on until the dialog is dismissed.
                if (scanActivity.connectingDialog.isShowing() || scanActivity.uidErrorDialog.isShowing() || scanActivity.switchBluetoothDialog.isShowing() || scanActivity.permissionDialog.isShowing()) {
                    return;
                }
                scanActivity.feedbackManager.playBeepSoundAndVibrate();
                // The text is stored on the activity before validation, so it is kept even when it
                // later fails every pattern.
                scanActivity.scannedCode = scanResult.getText();
                boolean found = false;
                // String.matches needs the whole text to fit a pattern, not just a part of it. The
                // groups are tried in the order primary, secondary, tertiary, fallback, and each
                // later group runs only while nothing has matched. For example, a code that fits
                // only a tertiary pattern is first checked against every primary and secondary
                // pattern.
                String[] primaryPatterns = BluetoothConstants.PrimaryPatterns.patterns;
                int length = primaryPatterns.length;
                int index = 0;
                while (index < length) {
                    if (scanActivity.scannedCode.matches(primaryPatterns[index])) {
                        found = true;
                        break;
                    }
                    index++;
                }
                if (!found) {
                    for (String pattern : BluetoothConstants.SecondaryPatterns.patterns) {
                        if (scanActivity.scannedCode.matches(pattern)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    for (String pattern : BluetoothConstants.TertiaryPatterns.patterns) {
                        if (scanActivity.scannedCode.matches(pattern)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    for (String pattern : BluetoothConstants.FallbackPatterns.patterns) {
                        if (scanActivity.scannedCode.matches(pattern)) {
                            found = true;
                            break;
                        }
                    }
                }
                // A match in any group leads to the same Bluetooth check, and which group matched
                // is not kept.
                if (found) {
                    scanActivity.checkBluetoothState();
                    return;
                } else {
                    scanActivity.uidErrorDialog.show();
                    return;
                }
            default:
                com.elbetia.apeasypower.activity.net.ScanActivity netScanActivity = (com.elbetia.apeasypower.activity.net.ScanActivity) this.target;
                // Same drop rule as the direct branch, with a fifth dialog added for the
                // out-of-limit case.
                if (netScanActivity.loadingDialog.isShowing() || netScanActivity.invalidUidDialog.isShowing() || netScanActivity.bluetoothSwitchDialog.isShowing() || netScanActivity.bluetoothPermissionDialog.isShowing() || netScanActivity.uidOutOfLimitDialog.isShowing()) {
                    return;
                }
                netScanActivity.beepManager.playBeepSoundAndVibrate();
                netScanActivity.deviceName = scanResult.getText();
                boolean matched = false;
                // A failed check on a matching group shows the out-of-limit dialog instead.
                boolean primaryFailed = false;
                // Each group loop is entered only while nothing has matched. As a result, at most
                // one group's match block runs and at most one of the four failure flags can be
                // set.
                for (String pattern : BluetoothConstants.PrimaryPatterns.patterns) {
                    if (netScanActivity.deviceName.matches(pattern)) {
                        matched = true;
                        try {
                            if (netScanActivity.registeredDevice != null) {
                                BluetoothConstants.PatternGroup group = BluetoothConstants.PrimaryPatterns;
                            }
                        } catch (Exception e) {
                            primaryFailed = true;
                        }
                        break;
                    }
                }
                boolean secondaryFailed = false;
                if (!matched) {
                    for (String pattern : BluetoothConstants.SecondaryPatterns.patterns) {
                        if (netScanActivity.deviceName.matches(pattern)) {
                            matched = true;
                            try {
                                if (netScanActivity.registeredDevice != null) {
                                    BluetoothConstants.PatternGroup group = BluetoothConstants.PrimaryPatterns;
                                }
                            } catch (Exception e) {
                                secondaryFailed = true;
                            }
                            break;
                        }
                    }
                }
                boolean tertiaryFailed = false;
                if (!matched) {
                    for (String pattern : BluetoothConstants.TertiaryPatterns.patterns) {
                        if (netScanActivity.deviceName.matches(pattern)) {
                            matched = true;
                            try {
                                if (netScanActivity.registeredDevice != null) {
                                    BluetoothConstants.PatternGroup group = BluetoothConstants.PrimaryPatterns;
                                }
                            } catch (Exception e) {
                                tertiaryFailed = true;
                            }
                            break;
                        }
                    }
                }
                boolean fallbackFailed = false;
                if (!matched) {
                    for (String pattern : BluetoothConstants.FallbackPatterns.patterns) {
                        if (netScanActivity.deviceName.matches(pattern)) {
                            matched = true;
                            try {
                                if (netScanActivity.registeredDevice != null) {
                                    BluetoothConstants.PatternGroup group = BluetoothConstants.PrimaryPatterns;
                                }
                            } catch (Exception e) {
                                fallbackFailed = true;
                            }
                            break;
                        }
                    }
                }
                // A failure outranks a match: any set flag shows the out-of-limit dialog even when
                // matched is true. With no failure, text that matched no group shows the
                // invalid-UID dialog, and a match starts the device search.
                if (!primaryFailed && !fallbackFailed && !secondaryFailed && !tertiaryFailed) {
                    if (matched) {
                        netScanActivity.startDeviceSearch();
                        return;
                    } else {
                        netScanActivity.invalidUidDialog.show();
                        return;
                    }
                }
                netScanActivity.uidOutOfLimitDialog.show();
                return;
        }
    }

    @Override
    public final void onShowFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (this.kind) {
            case 3:
                EzHiConnectActivity ezHiConnectActivity = (EzHiConnectActivity) this.target;
                // The callback is stored on the activity before the picker starts, so the activity
                // holds it while the picker is open. Request code 10 tags this launch in the
                // activity's result.
                ezHiConnectActivity.fileChooserCallback = valueCallback;
                Intent createIntent = fileChooserParams.createIntent();
                // The openable category asks the picker only for items that can be opened as a
                // stream.
                createIntent.addCategory("android.intent.category.OPENABLE");
                ezHiConnectActivity.startActivityForResult(createIntent, 10);
                return;
            default:
                DeviceAddConnectActivity deviceAddConnectActivity = (DeviceAddConnectActivity) this.target;
                deviceAddConnectActivity.fileChooserCallback = valueCallback;
                Intent createIntent2 = fileChooserParams.createIntent();
                createIntent2.addCategory("android.intent.category.OPENABLE");
                deviceAddConnectActivity.startActivityForResult(createIntent2, 10);
                return;
        }
    }

    public final boolean onCommitContent(InputContentInfoCompat contentCommitRequest, int flags, Bundle bundle) {
        // The target is cast to a View whatever the kind.
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag 1: the IME granted read access to the content URI.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                // Takes up the temporary read grant the IME offered. If that fails, the content is
                // refused by returning false.
                contentCommitRequest.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) contentCommitRequest.unwrap();
            // The bundle is copied, or created when null, so the caller's extras are not changed
            // when the platform content info is attached under the androidx extra key.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        // The content URI becomes the single item of the clip, labelled with the description the
        // IME supplied.
        ClipData clipData = new ClipData(contentCommitRequest.getDescription(), new ClipData.Item(contentCommitRequest.getContentUri()));
        ContentInfoCompat.Builder builder;
        // Both branches use ContentInfoCompat.Builder, which itself picks the platform-backed form on
        // API 31 and above and the legacy one below.
        if (sdkInt >= 31) {
            builder = new ContentInfoCompat.Builder(clipData, 2);
        } else {
            builder = new ContentInfoCompat.Builder(clipData, 2);
        }
        builder.setLinkUri(contentCommitRequest.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns the part of the payload the view did not consume. Null
        // means the view took all of it, which is reported as true.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    /**
     * Nothing here checks that kind and target belong together; a wrong pairing only shows up as a
     * ClassCastException when a callback arrives.
     */
    public ResultDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        // Kind 6 treats the target as an event sink and the value as a BleStatus. Any other kind
        // treats them as a ScanDevicesHandler and a Throwable.
        switch (this.kind) {
            case 6:
                BleStatusHandler.c((EventChannel.EventSink) this.target, (BleStatus) value);
                return;
            default:
                ScanDevicesHandler.b((ScanDevicesHandler) this.target, (Throwable) value);
                return;
        }
    }

    @Override
    public final void onFrameworkResponse(boolean handled) {
        // Ignores kind: the target is always cast to the key-handled callback and passed along
        // with the handled flag.
        KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target, handled);
    }

    @Override
    public final void reply(Object reply) {
        // Ignores kind and passes the channel reply along with the target, cast to an event
        // response handler.
        KeyEventChannel.a((KeyEventChannel.EventResponseHandler) this.target, reply);
    }
}
