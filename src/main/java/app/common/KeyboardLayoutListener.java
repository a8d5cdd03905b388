/*
 * On each global layout, compares the visible window frame with the root view height, to tell
 * whether a keyboard covers the screen, and sets the content view's height to match.
 */
package app.common;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final KeyboardFixer owner;

    public KeyboardLayoutListener(KeyboardFixer owner) {
        this.owner = owner;
    }

    @Override public void onGlobalLayout() {
        // The first layout pass records the unobstructed height that is restored when the keyboard
        // closes.
        if (owner.initialHeightPending) {
            owner.originalHeight = owner.contentView.getHeight();
            owner.initialHeightPending = false;
        }

        final Rect rect = new Rect();
        owner.contentView.getWindowVisibleDisplayFrame(rect);

        // Fullscreen uses the visible frame's bottom edge; otherwise its height.
        final int heightDifference = owner.fullscreen ? rect.bottom : rect.bottom - rect.top;

        if (heightDifference != owner.lastBottom) {
            final int rootViewHeight = owner.contentView.getRootView().getHeight();
            final int keyboardHeight = rootViewHeight - heightDifference;

            // The keyboard counts as open when it covers more than a quarter of the root: root
            // 2000 and bottom 1200 give 800 > 500, so the height becomes 1200.
            if(keyboardHeight > rootViewHeight / 4) owner.contentParams.height = rootViewHeight - keyboardHeight;
            else owner.contentParams.height = owner.originalHeight;

            owner.contentView.requestLayout();
            owner.lastBottom = heightDifference;
        }
    }
}
