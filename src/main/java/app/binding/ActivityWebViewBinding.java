/*
 * Inflates the activity_web_view layout, looks up its WebView, and returns both views in one
 * immutable holder. A missing WebView is reported at inflate time, not when the view is first
 * used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

import ui.Views;

/**
 * Binding of the activity_web_view layout: a ConstraintLayout (root) holding the screen's one
 * WebView (b).
 */
public final class ActivityWebViewBinding {
    public final ConstraintLayout root;
    public final WebView b;

    public ActivityWebViewBinding(ConstraintLayout root, WebView webView) {
        this.root = root;
        this.b = webView;
    }

    /**
     * Inflated with no parent; the caller sets the root as its content.
     */
    public static ActivityWebViewBinding inflate(LayoutInflater layoutInflater) {
        // Passing a null parent with attach false means no layout params from a parent are
        // applied.
        View view = layoutInflater.inflate(R.layout.activity_web_view, null, false);
        WebView webView = (WebView) Views.findChildViewById(R.id.web_view, view);
        if (webView == null) {
            // The message ends with the full resource name of the missing id, so the failing
            // layout can be identified from the log.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.web_view)));
        }
        // The cast requires the layout's root element to be a ConstraintLayout; any other root
        // throws ClassCastException here.
        return new ActivityWebViewBinding((ConstraintLayout) view, webView);
    }
}
