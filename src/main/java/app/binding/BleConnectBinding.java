/*
 * Holds the views of the BLE connect screen. inflate builds the view tree from its layout
 * resource, finds the web view child, and wraps both in a binding whose getRoot returns the root
 * constraint layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

import ui.Views;

public final class BleConnectBinding {
    public final int layoutType;
    public final ConstraintLayout rootView;
    public final WebView webView;

    public BleConnectBinding(ConstraintLayout constraintLayout, WebView webView, int layoutType) {
        this.layoutType = layoutType;
        this.rootView = constraintLayout;
        this.webView = webView;
    }

    // Every layout variant shares the same root view
    public final ConstraintLayout getRoot() {
        switch (layoutType) {
            case 0:
                return this.rootView;
            default:
                return this.rootView;
        }
    }

    public static BleConnectBinding inflate(LayoutInflater layoutInflater) {
        // Inflated with no parent and without attaching, so the caller must add getRoot to its own
        // container.
        View inflate = layoutInflater.inflate(R.layout.activity_ble_connect, null, false);
        WebView webView = (WebView) Views.findChildViewById(R.id.web_view, inflate);
        if (webView != null) {
            return new BleConnectBinding((ConstraintLayout) inflate, webView, 0);
        }
        // A layout without the web_view child fails here, with the resource name of the missing id
        // in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.web_view)));
    }
}
