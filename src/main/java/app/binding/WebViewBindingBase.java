/*
 * Data binding base for a layout whose only referenced view is a web view; the super call
 * registers no observed fields, and bindData is left to the subclass.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elbetia.apeasypower.view.WebView;

public abstract class WebViewBindingBase extends ViewDataBinding {
    public static final int DEFAULT_FLAG;
    public final WebView webView;

    static {
        DEFAULT_FLAG = 0;
    }

    public WebViewBindingBase(Object bindingComponent, View root, WebView webView) {
        super(bindingComponent, root, 0);
        this.webView = webView;
    }

    public abstract void bindData();
}
