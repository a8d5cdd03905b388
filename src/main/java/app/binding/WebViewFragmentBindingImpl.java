/*
 * Concrete binding for the fragment's web view layout. Construction fills a two-slot array with
 * the root and the web_view child, hands the web view to WebViewFragmentBindingBase, tags the root
 * and schedules a rebind. mDirtyFlags, read and written under the instance lock, is cleared by
 * executeBindings, reported by hasPendingBindings and reset to 2 by invalidateAll.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbetia.apeasypower.view.WebView;
import com.elbetia.common.apeasypower.R;

public final class WebViewFragmentBindingImpl extends WebViewFragmentBindingBase {
    /**
     * Places web_view in slot 1, leaving slot 0 for the root ConstraintLayout.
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
        // Length 2 covers the root plus the one id in VIEW_IDS; the library's returned array is
        // used in its place.
        Object[] objects = new Object[2];
        objects = ViewDataBinding.mapBindings(null, view, objects.length, null, VIEW_IDS);
        return objects;
    }

    private WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, (WebView) objects[1]);
        // All bits are set during setup, before the lock-guarded narrowing.
        this.mDirtyFlags = -1;
        ((ConstraintLayout) objects[0]).setTag((Object) null);
        // Attaches this binding to the root view under R.id.dataBinding.
        root.setTag(R.id.dataBinding, this);
        // Set to 2 under the lock shared with executeBindings and hasPendingBindings, before
        // requestRebind is called.
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public WebViewFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The views are collected before the private constructor runs, because the super call
        // needs slot 1.
        this(bindingComponent, root, mapBindings(root));
    }

    @Override
    public final void bindData() {
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Leaves the mask nonzero so that hasPendingBindings stays true until the requested
            // rebind runs.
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
