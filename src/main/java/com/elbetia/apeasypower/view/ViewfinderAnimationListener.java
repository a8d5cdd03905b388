/*
 * Copies each animation frame's value into the viewfinder's scanY field; no redraw is requested
 * here.
 */
package com.elbetia.apeasypower.view;

import android.animation.ValueAnimator;

/**
 * Moves the scan line of the viewfinder to the animator's current row; onDraw paints it there.
 */
public final class ViewfinderAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MyViewfinderView view;

    public ViewfinderAnimationListener(MyViewfinderView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Integer values, such as those from ValueAnimator.ofInt; float values
        // throw ClassCastException.
        view.scanY = (int) animation.getAnimatedValue();
    }
}
