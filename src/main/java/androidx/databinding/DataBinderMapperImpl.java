/*
 * A hand-written lookup that DataBindingUtil consults: getLayoutId turns a root view's tag into a
 * layout id, and getDataBinder builds the matching binding class from that id. Layouts outside the
 * three known ones fall through to null or 0.
 */
package androidx.databinding;

import android.view.View;

import com.elbetia.common.apeasypower.R;

import app.binding.LoginLayoutBindingImpl;
import app.binding.WebViewBindingImpl;
import app.binding.WebViewFragmentBindingImpl;

/**
 * The layout-to-binding table the data-binding compiler would generate, written by hand: it lets
 * DataBindingUtil.inflate/bind build the hand-written binding classes of app.binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each known layout maps to exactly one binding class, which receives the component and
        // the inflated root view.
        if (layoutId == R.layout.activity_login) {
            return new LoginLayoutBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_river_main) {
            return new WebViewBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_dashboard) {
            return new WebViewFragmentBindingImpl(component, view);
        }
        // Null tells the caller that this mapper does not bind the layout.
        return null;
    }

    /**
     * A multi-root view array is bound only when it holds exactly one view, which then goes
     * through the single-view method.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_login_0".equals(tag)) {
            return R.layout.activity_login;
        } else if ("layout/activity_river_main_0".equals(tag)) {
            return R.layout.activity_river_main;
        } else if ("layout/fragment_dashboard_0".equals(tag)) {
            return R.layout.fragment_dashboard;
        }
        // Zero is the answer for tags outside the three known layouts.
        return 0;
    }

    /**
     * Only id 0 has a name, "_all"; every other id maps to null.
     */
    @Override
    public String convertBrIdToString(int id) {
        // The bindings have no variables.
        return id == 0 ? "_all" : null;
    }
}
