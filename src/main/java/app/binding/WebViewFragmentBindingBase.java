/*
 * Data binding base for a fragment layout that holds a single web view; the super call registers
 * zero observed fields, and bindData stays abstract for the subclass.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elbetia.apeasypower.view.WebView;

public abstract class WebViewFragmentBindingBase extends ViewDataBinding {
    public static final int DEFAULT_FLAG;
    public final WebView webView;

    static {
        DEFAULT_FLAG = 0;
    }

    public WebViewFragmentBindingBase(Object bindingComponent, View root, WebView webView) {
        super(bindingComponent, root, 0);
        this.webView = webView;
    }

    public abstract void bindData();
}
