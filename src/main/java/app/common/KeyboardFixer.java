/*
 * Resizes an activity's content view while the soft keyboard is shown. The constructor registers a
 * KeyboardLayoutListener, which reads and updates the public fields below on every layout pass.
 * The observer holds the listener and the listener holds this object, so attachKeyboardHandler
 * needs no reference kept.
 */
package app.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public final class KeyboardFixer {

    /**
     * The first child of the content frame, whose layout height is adjusted.
     */
    public View contentView;
    public int originalHeight;
    /**
     * Last visible bottom or height handled; layout passes where it is unchanged do nothing.
     */
    public int lastBottom;
    public boolean initialHeightPending = true;
    public boolean fullscreen = true;
    public FrameLayout.LayoutParams contentParams;

    public KeyboardFixer(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attachKeyboardHandler(Activity activity) {
        new KeyboardFixer(activity);
    }

}
