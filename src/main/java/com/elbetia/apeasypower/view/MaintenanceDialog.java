/*
 * A centred, wrap-content BaseDialog that renders contentHtml in a WebView and offers a close
 * icon. Both public fields must be set before the first show, because initViews reads them only
 * once, during onCreate.
 */
package com.elbetia.apeasypower.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbetia.apeasypower.activity.LauncherActivity;
import com.elbetia.common.apeasypower.R;

import ui.CloseListener;

public final class MaintenanceDialog extends BaseDialog {

    public CloseListener listener;

    public String contentHtml;


    public MaintenanceDialog(LauncherActivity activity) {
        super(activity, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public final int getLayoutId() {
        return R.layout.dialog_maintenance;
    }


    @Override
    public final void initViews() {
        // Null or empty HTML skips loading and leaves the WebView blank.
        if (!TextUtils.isEmpty(contentHtml)) {
            android.webkit.WebView webView = findViewById(R.id.web_view);
            webView.setBackgroundColor(Color.TRANSPARENT);
            try {
                webView.loadDataWithBaseURL("", contentHtml, "text/html", "utf-8", null);
            } catch (Exception e) {
                Log.i("twt", "error==" + e.getMessage());
                e.printStackTrace();
            }
        }

        ImageView closeView = findViewById(R.id.iv_closed);
        // Clicks only notify the listener. With no listener set the icon does nothing, and since
        // BaseDialog is non-cancelable the dialog then stays open.
        closeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });

    }
}
