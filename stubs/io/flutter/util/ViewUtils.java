// Stand-in for the Flutter engine API (io.flutter.util.ViewUtils); the engine is not on Maven. Only
// the visitor type and the two view tests the app's R8-merged callbacks (NativeMethodHandler.run,
// MultiCallback.run) forward to.
package io.flutter.util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public interface ViewVisitor {
        boolean run(View view);
    }

    // True if the view has focus.
    public static boolean a(View view) {
        return view.hasFocus();
    }

    // True if the view is an instance of one of the classes.
    public static boolean b(Class[] types, View view) {
        for (Class type : types) {
            if (type.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
