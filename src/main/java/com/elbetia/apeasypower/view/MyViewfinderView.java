/*
 * Scanner overlay for the journeyapps barcode view. It draws a full-width scan band, an image line
 * sweeping down it, and corner marks in the primary colour. refreshSizes recomputes framingRect
 * from the view size and restarts an endless ValueAnimator over the band's top-to-bottom pixels.
 * onSizeChanged then rebuilds the corner path from that rectangle. onDraw schedules a redraw every
 * 80 ms, and onDetachedFromWindow cancels the animator.
 */
package com.elbetia.apeasypower.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import app.common.LocaleHelper;
import com.elbetia.common.apeasypower.R;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.lang.ref.WeakReference;

public final class MyViewfinderView extends ViewfinderView {
    public final float strokeWidth;
    public final int scanHalfHeight;
    public InvalidateHandler handler = new InvalidateHandler(this);
    public ValueAnimator animator;
    public final Bitmap scanLineBitmap;
    public int scanY;
    public Path cornerPath;
    public static final int DEFAULT_VALUE = 0;

    public MyViewfinderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        strokeWidth = LocaleHelper.dpToPx(context, 2.66f);
        scanHalfHeight = LocaleHelper.dpToPx(context, 60);
        scanLineBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.scan_line);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshSizes();
        // While the view has zero size, refreshSizes leaves framingRect unchanged; on the first
        // pass it stays null, so no corners are built.
        if (framingRect == null) return;

        // Each corner is two 50-pixel strokes from the corner point. The left corners sit at x 0
        // because framingRect.left is DEFAULT_VALUE.
        cornerPath = new Path();
        //left top
        cornerPath.moveTo(50, framingRect.top);
        cornerPath.lineTo(DEFAULT_VALUE, framingRect.top);
        cornerPath.lineTo(DEFAULT_VALUE, framingRect.top + 50);
        //right top
        cornerPath.moveTo(framingRect.right - 50, framingRect.top);
        cornerPath.lineTo(framingRect.right, framingRect.top);
        cornerPath.lineTo(framingRect.right, framingRect.top + 50);
        //right bottom
        cornerPath.moveTo(framingRect.right, framingRect.bottom - 50);
        cornerPath.lineTo(framingRect.right, framingRect.bottom);
        cornerPath.lineTo(framingRect.right - 50, framingRect.bottom);
        //left bottom
        cornerPath.moveTo(DEFAULT_VALUE, framingRect.bottom - 50);
        cornerPath.lineTo(DEFAULT_VALUE, framingRect.bottom);
        cornerPath.lineTo(50, framingRect.bottom);
    }

    @Override
    public final void refreshSizes() {
        if (getWidth() == 0 || getHeight() == 0) return;
        //The scan line scans the full width
        framingRect = new Rect(DEFAULT_VALUE, getHeight() / 2 - scanHalfHeight, getWidth(), getHeight() / 2 + scanHalfHeight);

        // Cancelling the previous animator before replacing it keeps a single sweep running after
        // each resize.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(framingRect.top, framingRect.bottom);
        // The duration is 6 ms per pixel of band height, so a 360-pixel band takes 2160 ms per
        // sweep.
        animator.setDuration(Math.abs(6 * (framingRect.bottom - framingRect.top)));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ViewfinderAnimationListener(this));
        animator.start();
    }


    @Override
    public final void onDraw(Canvas canvas) {
        if (framingRect == null) return;
        // super.onDraw is not called, so the library's default drawing is skipped. The bitmap is
        // stretched into a strip inset by a tenth of the band width on each side and spanning 2 dp
        // above and below scanY. With a width of 1080, the strip runs from x 108 to x 972.
        canvas.drawBitmap(scanLineBitmap, new Rect(0, 0, scanLineBitmap.getWidth(), scanLineBitmap.getHeight()),
                new Rect(framingRect.left + framingRect.width() / 10, scanY - LocaleHelper.dpToPx(getContext(), 2), framingRect.right - framingRect.width() / 10, scanY + LocaleHelper.dpToPx(getContext(), 2)), paint);
        // Clears any state left on the shared paint before it is set up for the corner strokes.
        paint.reset();
        paint.setColor(getContext().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(cornerPath, paint);
        // Only the band region is invalidated, 80 ms later, which keeps frames coming while the
        // view is shown.
        postInvalidateDelayed(80, framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Holds the view through a WeakReference, so a queued message does not keep a detached view
     * alive.
     */
    public static final class InvalidateHandler extends Handler {
        public final WeakReference<MyViewfinderView> viewRef;

        public InvalidateHandler(MyViewfinderView weakObject) {
            this.viewRef = new WeakReference<>(weakObject);
        }

        @Override
        public final void handleMessage(Message m) {
            viewRef.get().invalidate();
        }
    }
}
