package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.graphics.Rect;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

/**
 * Base of app.fab.LollipopFabImpl: the part of Material's FloatingActionButtonImpl (package-private
 * in Material) that the subclass builds on. It lives in Material's package to reach
 * FloatingActionButton.getSizeDimension().
 */
public abstract class d
{
	public static final TimeInterpolator x = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
	public static final int[] y = {android.R.attr.state_pressed, android.R.attr.state_enabled};
	public static final int[] z = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
	public static final int[] A = {android.R.attr.state_focused, android.R.attr.state_enabled};
	public static final int[] B = {android.R.attr.state_hovered, android.R.attr.state_enabled};
	public static final int[] C = {android.R.attr.state_enabled};
	public static final int[] D = new int[0];

	public final FloatingActionButton q;
	public final ShadowViewDelegate r;
	/** Grow the padding so the button reaches the 48dp minimum touch target. */
	public boolean b;

	public d(FloatingActionButton q, ShadowViewDelegate r)
	{
		this.q = q;
		this.r = r;
	}

	/** Current elevation. */
	public abstract float e();

	/** Padding for the shadow and, with b set, the minimum touch target. */
	public void f(Rect rect)
	{
		int minPadding = this.b ? Math.max(0, (Math.round(48 * this.q.getResources().getDisplayMetrics().density) - getSizeDimension()) / 2) : 0;
		int padding = Math.max(minPadding, (int) Math.ceil(e()));
		rect.set(padding, padding, padding, padding);
	}

	public abstract void g();

	public abstract void h();

	/** Drawable state changed. */
	public abstract void i(int[] state);

	/** Elevation, hovered/focused and pressed translation Z changed. */
	public abstract void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

	public abstract void m();

	/** Recomputes the padding and hands it to the shadow delegate. */
	public final void n()
	{
		Rect rect = new Rect();
		f(rect);
		this.r.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
	}

	/** The button's size in pixels. */
	public final int getSizeDimension()
	{
		return this.q.getSizeDimension();
	}
}
