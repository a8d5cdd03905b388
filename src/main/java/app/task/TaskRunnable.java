/*
 * Runs one of ten small actions picked by kind, each reading first and second as the objects that
 * branch needs. Kinds 0, 4 and 5 forward the pair to a callback or static helper, 1 rethrows a
 * strict mode violation, 2 and 3 set up an upgrade dialog and a login banner, and 6 hands a Wi-Fi
 * list to JavaScript in a web view. Kind 7 packs a decoded barcode, and optionally a saved frame
 * image, into a result intent and closes the capture screen. Kind 8 and the default branch change
 * zoom or request one preview frame on the shared camera.
 */
package app.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import app.camera.CameraCallback;
import app.camera.CameraInstance;
import app.camera.CameraManager;
import app.camera.ScaleBarcodeView;
import app.camera.PreviewCallback;
import app.common.AppHelper;
import app.common.BannerImageLoader;
import json.JsonUtils;
import app.scan.CaptureManager;
import app.scan.FrameData;
import app.scan.DecodedBarcode;
import app.strictmode.StrictModeChecker;
import app.strictmode.StrictModeViolation;
import app.transformer.BannerPageTransformer;
import com.elbetia.apeasypower.activity.LauncherActivity;
import com.elbetia.apeasypower.activity.LoginPicCallback;
import com.elbetia.apeasypower.activity.LauncherDialogListener;
import com.elbetia.apeasypower.java2js.Storage;
import com.elbetia.apeasypower.java2js.System.WifiScanReceiver;
import com.elbetia.apeasypower.model.MessageInfo;
import com.elbetia.apeasypower.view.UpgradeDialog;
import com.google.zxing.ResultMetadataType;
import com.youth.banner.Banner;

import androidx.core.content.res.ResourcesCompat;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs one of several actions chosen by kind; first and second must have the types that branch
 * casts them to, or run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    /**
     * Selects the branch in run; the meaning and required types of first and second depend on it.
     */
    public final int kind;

    @Override
    public final void run() {
        // Any kind outside 0 to 8 falls through to the default branch and is treated as a preview
        // request.
        switch (this.kind) {
            // Hands the Typeface in second to the font callback in first.
            case 0:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 1:
                StrictModeChecker.Policy policy = (StrictModeChecker.Policy) this.first;
                StrictModeViolation violation = (StrictModeViolation) this.second;
                StrictModeChecker.Policy defaultPolicy = StrictModeChecker.defaultPolicy;
                // Both checks throw if their argument is null; otherwise the violation is thrown,
                // so this branch never returns normally and the exception leaves run on whatever
                // thread executes it.
                Intrinsics.checkNotNullParameter(policy, "$policy");
                Intrinsics.checkNotNullParameter(violation, "$violation");
                throw violation;
            case 2:
                LauncherActivity launcherActivity = (LauncherActivity) this.first;
                MessageInfo.DataBean.ListBean listBean = (MessageInfo.DataBean.ListBean) this.second;
                int startFlag = LauncherActivity.startFlag;
                int widthPixels = launcherActivity.getResources().getDisplayMetrics().widthPixels;
                // The dialog width is three quarters of the screen width in pixels, rounded down:
                // 1080 pixels gives 810.
                UpgradeDialog upgradeDialog = new UpgradeDialog(launcherActivity, (widthPixels * 3) / 4);
                upgradeDialog.content = listBean.getDetail();
                upgradeDialog.version = listBean.getNewVersion();
                upgradeDialog.updateFlag = listBean.getType();
                upgradeDialog.show();
                // The close listener is attached only after show and receives both the activity
                // and the dialog.
                upgradeDialog.closeListener = new LauncherDialogListener(launcherActivity, upgradeDialog);
                return;
            case 3:
                LoginPicCallback loginPicCallback = (LoginPicCallback) this.first;
                List images = (List) this.second;
                // 8 and 0 are View.GONE and View.VISIBLE, so the placeholder image is hidden and
                // the banner shown.
                loginPicCallback.activity.binding.holderImage.setVisibility(8);
                loginPicCallback.activity.binding.banner.setVisibility(0);
                Banner banner = loginPicCallback.activity.binding.banner;
                banner.bannerStyle = 1;
                banner.imageLoader = new BannerImageLoader();
                try {
                    // The transformer is created reflectively; if that fails the error is logged
                    // and the banner is still configured and started.
                    banner.viewPager.setPageTransformer(true, BannerPageTransformer.class.newInstance());
                } catch (Exception e) {
                    Log.e(banner.tag, "Please set the PageTransformer class");
                }
                Banner loginBanner = loginPicCallback.activity.binding.banner;
                loginBanner.delayTime = 3000;
                loginBanner.isAutoPlay = true;
                // Images must be non-null since count reads its size, so count always matches the
                // list handed to the banner.
                loginBanner.imageUrls = images;
                loginBanner.count = images.size();
                loginPicCallback.activity.binding.banner.start();
                return;
            case 4:
                // Kinds 4 and 5 pass the String in second to static helpers together with the
                // owner object in first.
                Storage.runGetString((Storage) this.first, (String) this.second);
                return;
            case 5:
                com.elbetia.apeasypower.java2js.System.notifyVersion(
                        (com.elbetia.apeasypower.java2js.System) this.first, (String) this.second);
                return;
            case 6:
                WifiScanReceiver receiver = (WifiScanReceiver) this.first;
                List wifiList = (List) this.second;
                // When the web view or its context is missing, the list is dropped with no
                // callback to the page.
                if (receiver.owner.webView != null && receiver.owner.webView.getContext() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("javascript:getPhoneWifiListResult('success','");
                    // The list is serialized to JSON and passed through AppHelper.escapeQuotes
                    // before it is placed inside a single-quoted JavaScript string argument.
                    sb.append(AppHelper.escapeQuotes(JsonUtils.toJson(wifiList)));
                    sb.append("')");
                    receiver.owner.webView.evaluateJavascript(sb.toString(), null);
                    return;
                }
                return;
            case 7:
                CaptureManager.BarcodeResultCallback callback = (CaptureManager.BarcodeResultCallback) this.first;
                DecodedBarcode scanResult = (DecodedBarcode) this.second;
                CaptureManager captureManager = callback.owner;
                String imagePath = null;
                // The frame is saved as an image only when the manager asks for its path;
                // otherwise imagePath stays null and no image extra is added.
                if (captureManager.returnBarcodeImagePath) {
                    byte[] imageData = (byte[]) scanResult.sourceData.image.data;
                    FrameData frame = scanResult.sourceData;
                    int width = frame.image.width;
                    int height = frame.image.height;
                    Rect rect = new Rect(0, 0, width, height);
                    FrameData frameData = scanResult.sourceData;
                    YuvImage yuvImage = new YuvImage(imageData, frameData.imageFormat, width, height, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The raw frame is first encoded as JPEG at quality 90 so BitmapFactory can
                    // decode it.
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side: a 640 by 480 frame decodes to 320 by
                    // 240.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // A nonzero rotation produces a rotated copy; at 90 degrees the 320 by 240
                    // bitmap becomes 240 by 320.
                    if (frameData.rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(frameData.rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // If creating or writing the temp file fails, the warning is logged,
                        // imagePath stays null and the scan result is still returned.
                        File file = File.createTempFile("barcodeimage", ".jpg", captureManager.activity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        imagePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("CaptureManager", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", scanResult.result.getText());
                intent.putExtra("SCAN_RESULT_FORMAT", scanResult.result.getBarcodeFormat().toString());
                byte[] rawBytes = scanResult.result.getRawBytes();
                // Raw bytes are added only when present and non-empty.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                // Each metadata entry is optional and is added only when its value is present; the
                // orientation must be a Number and the error correction level a String, or the
                // cast throws.
                Map<ResultMetadataType, Object> map = scanResult.result.getResultMetadata();
                if (map != null) {
                    ResultMetadataType extensionKey = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (map.containsKey(extensionKey)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", map.get(extensionKey).toString());
                    }
                    Number number = (Number) map.get(ResultMetadataType.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String errorCorrectionLevel = (String) map.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (errorCorrectionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", errorCorrectionLevel);
                    }
                    Iterable iterable = (Iterable) map.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (iterable != null) {
                        Iterator iterator = iterable.iterator();
                        // Segments are numbered from 0 in iteration order, so two segments become
                        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        int index = 0;
                        while (iterator.hasNext()) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, (byte[]) iterator.next());
                            index++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // -1 is Activity.RESULT_OK; the result is set before closeAndFinish so it is in
                // place when the activity finishes.
                captureManager.activity.setResult(-1, intent);
                captureManager.closeAndFinish();
                return;
            case 8:
                CameraInstance cameraInstance = (CameraInstance) this.first;
                CameraCallback cameraCallback = (CameraCallback) this.second;
                Camera camera = cameraInstance.cameraManager.camera;
                // With no open camera the zoom request is ignored.
                if (camera != null) {
                    try {
                        Camera.Parameters parameters = camera.getParameters();
                        // If second is a CameraCallback of another type, this cast throws
                        // ClassCastException, which the RuntimeException handler below logs.
                        ScaleBarcodeView.ZoomCallback zoomCallback = (ScaleBarcodeView.ZoomCallback) cameraCallback;
                        int zoom = parameters.getZoom();
                        // One zoom step out for a scale below 1, one step in otherwise
                        int newZoom = (zoomCallback.scale < 1.0f ? zoom - 1 : zoom + 1);
                        // A step outside 0 to getMaxZoom leaves zoom unchanged, but the parameters
                        // are still written back: zoom 0 with scale 0.5 gives -1, which is
                        // skipped.
                        if (newZoom >= 0 && newZoom <= parameters.getMaxZoom()) {
                            parameters.setZoom(newZoom);
                        }
                        camera.setParameters(parameters);
                        return;
                    } catch (RuntimeException e) {
                        Log.e("CameraManager", "Failed to change camera parameters", e);
                        return;
                    }
                } else {
                    return;
                }
            default:
                PreviewCallback previewCallback = (PreviewCallback) this.second;
                CameraInstance previewCameraInstance = (CameraInstance) this.first;
                CameraManager cameraManager = previewCameraInstance.cameraManager;
                Camera previewCamera = cameraManager.camera;
                // A frame is requested only while the camera is open and previewing; otherwise the
                // callback is not registered.
                if (previewCamera != null && cameraManager.previewing) {
                    CameraManager.CameraPreviewCallback cameraPreviewCallback = cameraManager.cameraPreviewCallback;
                    // The shared preview callback object is pointed at this caller before the
                    // one-shot request, so the next frame goes to it; a later request replaces the
                    // target.
                    cameraPreviewCallback.callback = previewCallback;
                    previewCamera.setOneShotPreviewCallback(cameraPreviewCallback);
                }
                return;
        }
    }

    /**
     * Argument order is first, kind, second, unlike the field order.
     */
    public TaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
