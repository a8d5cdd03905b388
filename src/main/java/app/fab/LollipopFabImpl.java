package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;

/**
 * Drives the button's shadow through platform elevation and a StateListAnimator set on the view.
 */
public final class LollipopFabImpl extends d
{
	public LollipopFabImpl(final FloatingActionButton fab, final ShadowViewDelegate shadowDelegate)
	{
		super(fab, shadowDelegate);
	}

	@Override
	public final float e()
	{
		return this.q.getElevation();
	}

	@Override
	public final void f(Rect rect)
	{
		if (this.r.isCompatPaddingEnabled())
			super.f(rect);
		else
		{
			// A size dimension of -40 with b set gives 20 on every side. Otherwise the padding is
			// 0.
			boolean par = (this.b && (this.getSizeDimension() < 0)) ? false : true;
			int padding = par ? 0 : (0 - this.getSizeDimension()) / 2;
			rect.set(padding, padding, padding, padding);
		}
	}

	@Override
	public final void g()
	{
	}

	@Override
	public final void h()
	{
		n();
	}

	@Override
	public final void i(int[] is)
	{
	}

	@Override
	public final void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ)
	{
		int SDK_INT = Build.VERSION.SDK_INT;
		// StateListAnimator runs the first state set that matches, so the order of the addState
		// calls decides priority.
		StateListAnimator stateListAnimator = new StateListAnimator();

		// Animate shadow
		stateListAnimator.addState(d.y, this.createElevationAnimator(elevation, pressedTranslationZ));
		stateListAnimator.addState(d.z, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
		stateListAnimator.addState(d.A, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
		stateListAnimator.addState(d.B, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));

		// Set the elevation, then reset translation Z to 0 in sequence
		AnimatorSet set = new AnimatorSet();
		ArrayList animList = new ArrayList<android.animation.Animator>();
		Animator anim = ObjectAnimator.ofFloat(this.q, "elevation", new float[] {elevation}).setDuration(0);
        animList.add(anim);

        // On API 24 and below, hold the current translation Z before resetting it
        if (SDK_INT <= 24)
        {
        	View view = this.q;
            anim = ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, new float[] {view.getTranslationZ()}).setDuration(100);
            animList.add(anim);
        }

    	anim = ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, new float[] {0F}).setDuration(100);
        animList.add(anim);
        set.playSequentially((android.animation.Animator[]) animList.toArray(new android.animation.Animator[0]));
        set.setInterpolator(d.x);
        stateListAnimator.addState(d.C, set);

        // The final state brings both elevation and translation Z to 0.
        stateListAnimator.addState(d.D, this.createElevationAnimator(0.0F, 0.0F));
        this.q.setStateListAnimator(stateListAnimator);

		if (this.hasNoShadowPadding())
		{
			n();
		}
	}

	@Override
	public final void m()
	{
	}

	public final boolean hasNoShadowPadding()
	{
		return (r.isCompatPaddingEnabled() || (this.b && (this.getSizeDimension() < 0)));
	}

	public final AnimatorSet createElevationAnimator(final float elevation, final float hoveredFocusedTranslationZ)
	{
		// Elevation jumps at once while translation Z animates over 100 ms. Both start together
		// and share the interpolator.
		Animator alpha = ObjectAnimator.ofFloat(this.q, "elevation", new float[]{elevation}).setDuration(0);
		final Animator elevation2 = ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, new float[]{hoveredFocusedTranslationZ}).setDuration(100);
		AnimatorSet set = new AnimatorSet();
		set.play(alpha).with(elevation2);
		set.setInterpolator(d.x);
		return set;
	}
}
