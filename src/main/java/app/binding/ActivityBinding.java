package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

import ui.Views;

/**
 * Binding of the activity_web_view layout: a ConstraintLayout holding the screen's one WebView.
 */
public final class ActivityBinding {
    public final ConstraintLayout root;
    public final WebView webView;

    public ActivityBinding(ConstraintLayout root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflated with no parent; the caller sets the root as its content.
     */
    public static ActivityBinding inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_web_view, null, false);
        WebView webView = (WebView) Views.findChildViewById(R.id.web_view, view);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.web_view)));
        }
        return new ActivityBinding((ConstraintLayout) view, webView);
    }
}
