package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

public final class WebViewBindingImpl extends WebViewBindingBase {
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_IDS = sparseIntArray;
        // The single web_view takes slot 1, so mapBindings needs an array of two.
        sparseIntArray.put(R.id.web_view, 1);
    }

    @Override
    public final void d() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    // Collects the views of the layout into an array indexed by VIEW_IDS
    private static Object[] mapBindings(View view) {
        // Size 2 covers slot 0 and the web_view slot; a new slot needs a larger array.
        Object[] objects = new Object[2];
        ViewDataBinding.g(view, objects, VIEW_IDS, true);
        return objects;
    }

    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, (WebView) objects[1]);
        // All flag bits are set during wiring; objects[0] must be a ConstraintLayout or its cast
        // throws.
        this.mDirtyFlags = -1;
        ((ConstraintLayout) objects[0]).setTag((Object) null);
        root.setTag(R.id.dataBinding, this);
        // Narrowed to 2 under the lock d and e also use, before h runs.
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        h();
    }

    public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(root));
    }

    @Override
    public final void bindData() {
    }
}
