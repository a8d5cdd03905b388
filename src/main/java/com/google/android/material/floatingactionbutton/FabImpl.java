/*
 * Holds the button and its shadow delegate and works out the shadow padding for the subclass.
 * Subclasses supply the elevation and react to state, rotation and elevation changes.
 * updatePadding chains getPadding into the delegate, so it has to run again after anything that
 * changes the elevation, the button size or ensureMinTouchTargetSize.
 */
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
public abstract class FabImpl
{
	public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
	public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
	public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
	public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
	public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
	public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
	/**
	 * An empty state set matches any state.
	 */
	public static final int[] EMPTY_STATE_SET = new int[0];

	public final FloatingActionButton view;
	public final ShadowViewDelegate shadowViewDelegate;
	/** Grow the padding so the button reaches the 48dp minimum touch target. */
	public boolean ensureMinTouchTargetSize;

	public FabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate)
	{
		this.view = view;
		this.shadowViewDelegate = shadowViewDelegate;
	}

	/**
	 * Elevation in pixels; getPadding rounds it up to whole pixels.
	 */
	public abstract float getElevation();

	/** Padding for the shadow and, with ensureMinTouchTargetSize set, the minimum touch target. */
	public void getPadding(Rect rect)
	{
		// Each side gets half the gap between 48dp and the button size. E.g. at density 2, 48dp is
		// 96 px, so an 80 px button gets (96-80)/2 = 8 px; a button of 96 px or more gets 0.
		int minPadding = this.ensureMinTouchTargetSize ? Math.max(0, (Math.round(48 * this.view.getResources().getDisplayMetrics().density) - getSizeDimension()) / 2) : 0;
		// Elevation rounded up (6.2 becomes 7) wins when it is larger than the touch padding.
		int padding = Math.max(minPadding, (int) Math.ceil(getElevation()));
		// Equal padding on all four sides keeps the button centred in its padded bounds.
		rect.set(padding, padding, padding, padding);
	}

	public abstract void jumpDrawableToCurrentState();

	/** The button's compat padding setting changed. */
	public abstract void onCompatShadowChanged();

	public abstract void onDrawableStateChanged(int[] state);

	public abstract void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

	public abstract void updateFromViewRotation();

	/** Recomputes the padding and hands it to the shadow delegate. */
	public final void updatePadding()
	{
		Rect rect = new Rect();
		getPadding(rect);
		this.shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
	}

	/** The button's size in pixels. */
	public final int getSizeDimension()
	{
		return this.view.getSizeDimension();
	}
}
