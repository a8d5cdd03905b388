/*
 * Declares the fixed set of login screen views as a data binding base, so screen code can reach
 * them without lookups: input fields with their clear and show buttons, action buttons, a banner,
 * an image and several text links. A subclass resolves the views from the inflated layout, passes
 * them to the constructor, and defines bindData.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.youth.banner.Banner;

public abstract class LoginLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_FLAG;
    public final Banner banner;
    public final TextView demoView;
    public final Button directButton;
    public final EditText emailInput;
    public final ImageView emailClearButton;
    public final TextView forgetView;
    public final ImageView holderImage;
    public final TextView languageView;
    public final Button loginButton;
    public final TextView newAccountView;
    public final EditText passwordInput;
    public final ImageView passwordClearButton;
    public final ImageView passwordShowButton;
    public final TextView versionView;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The parameter order differs from the field order (banner comes after loginButton), so
     * callers must pass views by this signature and not by field layout.
     */
    public LoginLayoutBinding(Object bindingComponent, View view, TextView demoView, Button directButton, EditText emailInput, ImageView emailClearButton, TextView forgetView, ImageView holderImage, TextView languageView, Button loginButton, Banner banner, TextView newAccountView, EditText passwordInput, ImageView passwordClearButton, ImageView passwordShowButton, TextView versionView) {
        // The superclass takes the binding component, the root view and the count of observed
        // fields (none here).
        super(bindingComponent, view, 0);
        this.demoView = demoView;
        this.directButton = directButton;
        this.emailInput = emailInput;
        this.emailClearButton = emailClearButton;
        this.forgetView = forgetView;
        this.holderImage = holderImage;
        this.languageView = languageView;
        this.loginButton = loginButton;
        this.banner = banner;
        this.newAccountView = newAccountView;
        this.passwordInput = passwordInput;
        this.passwordClearButton = passwordClearButton;
        this.passwordShowButton = passwordShowButton;
        this.versionView = versionView;
    }

    public abstract void bindData();
}
