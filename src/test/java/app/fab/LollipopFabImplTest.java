/*
 * Checks LollipopFabImpl on a real FloatingActionButton. Its ShadowViewDelegate records the shadow
 * padding and reports compat padding as enabled. The test checks that an elevation change installs
 * a state list animator, and that the padding follows the button's current elevation.
 */
package app.fab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LollipopFabImplTest {

    @Test
    public void elevationChangeSetsTheShadowAnimatorAndTheCompatPaddingFollowsIt() {
        // A MaterialComponents theme is needed for the button to be created.
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        Rect padding = new Rect();
        LollipopFabImpl impl = new LollipopFabImpl(fab, new ShadowViewDelegate() {
            @Override public float getRadius() { return 0; }
            // Records the padding the implementation asks for so it can be compared.
            @Override public void setShadowPadding(int l, int t, int r, int b) { padding.set(l, t, r, b); }
            @Override public void setBackgroundDrawable(Drawable drawable) { }
            @Override public boolean isCompatPaddingEnabled() { return true; }
        });
        // The button's elevation is set before the change is reported, because the padding is read
        // from the view.
        fab.setElevation(6.5f);
        impl.onElevationsChanged(6.5f, 8f, 12f);
        assertNotNull(fab.getStateListAnimator());
        // An elevation of 6.5 gives 7 on each side, rounded up.
        assertEquals(new Rect(7, 7, 7, 7), padding);
        fab.setElevation(10.2f);
        impl.onCompatShadowChanged(); // the padding follows the new elevation
        // Likewise, 10.2 rounds up to 11.
        assertEquals(new Rect(11, 11, 11, 11), padding);
    }
}
