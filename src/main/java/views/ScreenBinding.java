/*
 * Plain holder: the constructor stores four views and getRoot returns root, matching the shape of
 * generated view bindings.
 */
package views;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of the activity_set_language layout, looked up by SetLanguageActivity.
 */
public final class ScreenBinding {
    public final ConstraintLayout root;
    public final ImageView back;
    public final RecyclerView recycler;
    public final TextView title;

    /**
     * No argument is checked, so a view that was not found stays null here.
     */
    public ScreenBinding(ConstraintLayout root, ImageView back, RecyclerView recycler, TextView title) {
        this.root = root;
        this.back = back;
        this.recycler = recycler;
        this.title = title;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
