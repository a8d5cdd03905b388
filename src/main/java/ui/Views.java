/*
 * Adapts AndroidX ViewBindings for hand-written binding code.
 */
package ui;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** View lookups for hand-written view bindings. */
public final class Views {

    private Views() {
    }

    /** The view with this id among root's descendants (root itself not included), or null. */
    public static View findChildViewById(int id, View root) {
        // The argument order is swapped relative to ViewBindings.findChildViewById, which takes
        // the root first.
        return ViewBindings.findChildViewById(root, id);
    }
}
