package androidx.appcompat.widget;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

import ui.Views;

/**
 * Binding of the activity_web_view layout: a ConstraintLayout (a_5) holding the screen's one
 * WebView (b). The screens name it by its R8 name, m; d(inflater) inflates it.
 */
public final class m {
    public final ConstraintLayout a_5;
    public final WebView b;

    public m(ConstraintLayout root, WebView webView) {
        this.a_5 = root;
        this.b = webView;
    }

    /**
     * Inflated with no parent; the caller sets the root as its content.
     */
    public static m d(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.activity_web_view, null, false);
        WebView webView = (WebView) Views.findChildViewById(R.id.web_view, view);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.web_view)));
        }
        return new m((ConstraintLayout) view, webView);
    }
}
