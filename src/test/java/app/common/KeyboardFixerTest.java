/*
 * Checks KeyboardFixer, which resizes an activity's content when the keyboard covers part of the
 * window. The test stands in a View whose visible frame is set by hand. It fires global layout
 * passes and reads the height the fixer writes into the content's layout params.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardFixerTest {

    /** The screen's content; visibleBottom plays the part of the window area the keyboard leaves. */
    static final class Content extends View {
        /**
         * Bottom edge of the visible window area reported to the fixer; lowering it acts like an
         * open keyboard.
         */
        int visibleBottom;
        Content(Context context) { super(context); }
        @Override public void getWindowVisibleDisplayFrame(Rect rect) { rect.set(0, 0, 100, visibleBottom); }
    }

    @Test
    public void contentShrinksAboveTheKeyboardAndGetsItsHeightBackWhenItCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Content content = new Content(activity);
        activity.setContentView(content);
        // The layout pass has to run first so the root view has a real height before the fixer is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardFixer fixer = new KeyboardFixer(activity);
        int root = content.getRootView().getHeight();
        content.visibleBottom = root / 2;
        // The fixer reacts to global layout, so the event is fired by hand after each change.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // The content takes the height of the visible area; with a root of 800, that is 400.
        assertEquals(root / 2, fixer.contentParams.height);
        content.visibleBottom = root;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // When the whole window is visible again, the content gets back the height the fixer
        // recorded at the start.
        assertEquals(fixer.originalHeight, fixer.contentParams.height);
    }
}
