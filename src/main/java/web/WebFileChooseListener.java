/*
 * Stores the page's callback on the chosen screen before launching the picker, so the screen
 * already holds it when the result arrives. The picker intent is built from the page's own
 * FileChooserParams.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.elbetia.apeasypower.activity.direct.BleConnectActivity;
import com.elbetia.apeasypower.activity.direct.river.RiverConnectActivity;
import com.elbetia.apeasypower.activity.net.river.RiverAddConnectActivity;
import com.elbetia.apeasypower.view.WebView;

/**
 * The page's file chooser on the connect screens; kind picks the screen (0 BleConnectActivity,
 * 1 RiverConnectActivity, 2 RiverAddConnectActivity). The callback is kept on the screen, which
 * hands the chosen file back when the result for request code 10 arrives.
 */
public final class WebFileChooseListener implements WebView.FileChooserListener {
    /**
     * Any value other than 0 or 1 takes the RiverAddConnectActivity branch.
     */
    public final int kind;
    /**
     * Must be an instance of the class that kind selects, or the cast below throws
     * ClassCastException.
     */
    public final Activity target;

    public WebFileChooseListener(int kind, Activity target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Each screen keeps the callback in its own field: uploadCallback on BleConnectActivity,
        // filePathCallback on the two river screens.
        switch (kind) {
            case 0:
                ((BleConnectActivity) target).uploadCallback = filePathCallback;
                break;
            case 1:
                ((RiverConnectActivity) target).filePathCallback = filePathCallback;
                break;
            default:
                ((RiverAddConnectActivity) target).filePathCallback = filePathCallback;
                break;
        }
        // createIntent builds the picker intent from the page's accepted types and its
        // multiple-selection flag.
        Intent intent = fileChooserParams.createIntent();
        // Only files that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // All three screens use the same fixed request code, 10.
        target.startActivityForResult(intent, 10);
    }
}
