/*
 * Concrete login binding. At construction it gathers the layout's views by id into a 21-slot
 * array, hands most of them to LoginLayoutBinding, tags the root with itself and schedules a
 * rebind. The layout has no variables, so binding only clears mDirtyFlags. That lock-guarded mask
 * is what hasPendingBindings reports and what invalidateAll sets again.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elbetia.common.apeasypower.R;
import com.youth.banner.Banner;

public final class LoginLayoutBindingImpl extends LoginLayoutBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 holds the
     * NestedScrollView the constructor reads, and slots 1 to 20 hold the views listed here.
     */
    public static final SparseIntArray VIEW_IDS;
    /**
     * Bit mask of pending rebinds; any nonzero value makes hasPendingBindings return true.
     */
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_IDS = sparseIntArray;
        sparseIntArray.put(R.id.ivHolder, 1);
        VIEW_IDS.put(R.id.mBanner, 2);
        VIEW_IDS.put(R.id.form, 3);
        VIEW_IDS.put(R.id.email_out, 4);
        VIEW_IDS.put(R.id.email, 5);
        VIEW_IDS.put(R.id.email_clear, 6);
        VIEW_IDS.put(R.id.password_out, 7);
        VIEW_IDS.put(R.id.password, 8);
        VIEW_IDS.put(R.id.password_clear, 9);
        VIEW_IDS.put(R.id.password_show, 10);
        VIEW_IDS.put(R.id.options, 11);
        VIEW_IDS.put(R.id.forget, 12);
        VIEW_IDS.put(R.id.login, 13);
        VIEW_IDS.put(R.id.action, 14);
        VIEW_IDS.put(R.id.demo, 15);
        VIEW_IDS.put(R.id.new_account, 16);
        VIEW_IDS.put(R.id.or, 17);
        VIEW_IDS.put(R.id.direct, 18);
        VIEW_IDS.put(R.id.tv_version, 19);
        VIEW_IDS.put(R.id.language, 20);
    }

    @Override
    public final void executeBindings() {
        // Clears every flag under the instance lock, the same lock hasPendingBindings reads under.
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
        // Sized 21 to cover slot 0 plus the twenty ids in VIEW_IDS; only its length is passed on,
        // and the returned array replaces this one.
        Object[] objects = new Object[21];
        objects = ViewDataBinding.mapBindings(null, view, objects.length, null, VIEW_IDS);
        return objects;
    }

    private LoginLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Slots match VIEW_IDS, so slot 15 (R.id.demo) becomes demoView and slot 18 (R.id.direct)
        // becomes directButton; slots 3, 4, 7, 11, 14 and 17 are not passed on.
        super(bindingComponent, root, (TextView) objects[15], (Button) objects[18], (EditText) objects[5], (ImageView) objects[6], (TextView) objects[12], (ImageView) objects[1], (TextView) objects[20], (Button) objects[13], (Banner) objects[2], (TextView) objects[16], (EditText) objects[8], (ImageView) objects[9], (ImageView) objects[10], (TextView) objects[19]);
        // All bits are set while the superclass and the view tags are being set up.
        this.mDirtyFlags = -1;
        ((NestedScrollView) objects[0]).setTag((Object) null);
        // Stores this binding on the root under R.id.dataBinding so it can be fetched from the
        // view later.
        root.setTag(R.id.dataBinding, this);
        // Narrowed to 2 under the same lock executeBindings and hasPendingBindings use, before requestRebind runs.
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Asks the framework to run executeBindings later, which then clears the flags.
        requestRebind();
    }

    public LoginLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings must run before the private constructor, because its array feeds the super
        // call.
        this(bindingComponent, root, mapBindings(root));
    }

    @Override
    public final void bindData() {
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Set to 2 rather than cleared, so hasPendingBindings reports true until
            // executeBindings runs again.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    // The layout has no variables and no observed fields.
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding did not accept the variable id.
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
