/*
 * Drives a floating action button's shadow on platforms with native elevation by expressing
 * elevation and translation Z as a StateListAnimator keyed on the view's drawable state. The
 * framework then picks the animation itself when the button is pressed, hovered, focused, enabled
 * or in none of these. onElevationsChanged builds that animator from createElevationAnimator sets.
 * It then refreshes padding when shouldAddPadding reports that compat padding or the minimum touch
 * target rule applies, and getPadding supplies those insets. The drawable-state, jump and rotation
 * hooks do nothing here, because state changes reach the StateListAnimator through the view.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FabImpl;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;

public final class LollipopFabImpl extends FabImpl
{
	public LollipopFabImpl(final FloatingActionButton fab, final ShadowViewDelegate shadowDelegate)
	{
		super(fab, shadowDelegate);
	}

	@Override
	public final float getElevation()
	{
		// Read straight from the view, so it reflects whatever value the state list animator last
		// applied.
		return this.view.getElevation();
	}

	@Override
	public final void getPadding(Rect rect)
	{
		// Compat padding uses the base computation; otherwise the only possible padding comes from
		// the minimum touch target rule.
		if (this.shadowViewDelegate.isCompatPaddingEnabled())
			super.getPadding(rect);
		else
		{
			// A size dimension of -40 with ensureMinTouchTargetSize set gives 20 on every side. Otherwise the padding is
			// 0.
			boolean noMinPadding = (this.ensureMinTouchTargetSize && (this.getSizeDimension() < 0)) ? false : true;
			// Negating before halving keeps the inset positive; with an odd size such as -41,
			// integer division gives 41 / 2 = 20, so one pixel of the deficit is dropped.
			int padding = noMinPadding ? 0 : (0 - this.getSizeDimension()) / 2;
			// The same inset on all four sides keeps the button centred in the enlarged area.
			rect.set(padding, padding, padding, padding);
		}
	}

	@Override
	public final void jumpDrawableToCurrentState()
	{
	}

	@Override
	public final void onCompatShadowChanged()
	{
		// Toggling compat shadow changes which branch getPadding takes, so the padding is
		// recomputed.
		updatePadding();
	}

	@Override
	public final void onDrawableStateChanged(int[] state)
	{
	}

	@Override
	public final void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ)
	{
		int SDK_INT = Build.VERSION.SDK_INT;
		// A fresh animator is built on every call and replaces the previous one at the end, so
		// repeated calls do not pile up states.
		StateListAnimator stateListAnimator = new StateListAnimator();

		// Animate shadow
		stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, pressedTranslationZ));
		// Entries are matched in the order they were added, so the pressed animation wins over the
		// hover and focus ones whenever both match.
		stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
		stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
		stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));

		// Set the elevation, then reset translation Z to 0 in sequence
		AnimatorSet set = new AnimatorSet();
		ArrayList animList = new ArrayList<android.animation.Animator>();
		// Elevation jumps instantly (duration 0), and only translation Z is animated afterwards.
		Animator anim = ObjectAnimator.ofFloat(this.view, "elevation", new float[] {elevation}).setDuration(0);
        animList.add(anim);

        // On API 24 and below, hold the current translation Z before resetting it
        if (SDK_INT <= 24)
        {
            // The translation Z is captured when this method runs, not when the enabled state is
            // entered, and is held for 100 ms before the reset.
            anim = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[] {this.view.getTranslationZ()}).setDuration(100);
            animList.add(anim);
        }

    	anim = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[] {0F}).setDuration(100);
        animList.add(anim);
        // The animations run one after another, taking 100 ms in total on API 25 and above and 200
        // ms on API 24 and below.
        set.playSequentially((android.animation.Animator[]) animList.toArray(new android.animation.Animator[0]));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        // Added after the more specific states, so it only applies to an enabled button that is
        // not pressed, hovered or focused.
        stateListAnimator.addState(ENABLED_STATE_SET, set);

        // Listed last, so it applies only when no earlier state set matches, and it drops both
        // values to zero.
        stateListAnimator.addState(EMPTY_STATE_SET, this.createElevationAnimator(0.0F, 0.0F));
        this.view.setStateListAnimator(stateListAnimator);

		// When neither condition holds, getPadding yields zero on every side, so the update is
		// skipped.
		if (this.shouldAddPadding())
		{
			updatePadding();
		}
	}

	@Override
	public final void updateFromViewRotation()
	{
	}

	/**
	 * Mirrors the two conditions under which getPadding can return non-zero insets.
	 */
	public final boolean shouldAddPadding()
	{
		return (shadowViewDelegate.isCompatPaddingEnabled() || (this.ensureMinTouchTargetSize && (this.getSizeDimension() < 0)));
	}

	/**
	 * Builds the animation for one state: elevation jumps to its target while translation Z
	 * animates to its target over 100 ms, both sharing ELEVATION_ANIM_INTERPOLATOR.
	 */
	public final AnimatorSet createElevationAnimator(final float elevation, final float translationZ)
	{
		Animator elevationAnimator = ObjectAnimator.ofFloat(this.view, "elevation", new float[]{elevation}).setDuration(0);
		final Animator translationZAnimator = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100);
		AnimatorSet set = new AnimatorSet();
		set.play(elevationAnimator).with(translationZAnimator);
		set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
		return set;
	}
}
