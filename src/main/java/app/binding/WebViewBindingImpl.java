/*
 * Concrete binding for the web view layout. It maps the root and the web_view child into a
 * two-slot array, passes the web view to WebViewBindingBase, tags the root with itself and
 * requests a rebind. With nothing to bind, executeBindings only clears mDirtyFlags, the
 * lock-guarded mask that hasPendingBindings reads and invalidateAll sets to 2.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

public final class WebViewBindingImpl extends WebViewBindingBase {
    /**
     * Gives web_view slot 1; slot 0 holds the root ConstraintLayout that the constructor reads.
     */
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_IDS = sparseIntArray;
        sparseIntArray.put(R.id.web_view, 1);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    // Collects the views of the layout into an array indexed by VIEW_IDS
    private static Object[] mapBindings(View view) {
        // Two slots, one for the root and one for the single id in VIEW_IDS; the returned array
        // replaces this one.
        Object[] objects = new Object[2];
        objects = ViewDataBinding.mapBindings(null, view, objects.length, null, VIEW_IDS);
        return objects;
    }

    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, (WebView) objects[1]);
        // Every bit stays set until the narrowing below.
        this.mDirtyFlags = -1;
        ((ConstraintLayout) objects[0]).setTag((Object) null);
        // Lets this binding be looked up from its root view under R.id.dataBinding.
        root.setTag(R.id.dataBinding, this);
        // Narrowed to 2 under the lock executeBindings and hasPendingBindings also use, before requestRebind runs.
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Resolves the views first, since the super call needs the web view from slot 1.
        this(bindingComponent, root, mapBindings(root));
    }

    @Override
    public final void bindData() {
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    // The layout has no variables and no observed fields.
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
