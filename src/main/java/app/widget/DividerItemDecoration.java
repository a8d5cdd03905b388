/*
 * Draws a divider drawable after each RecyclerView item except the one at the last adapter
 * position, in either vertical (orientation 1) or horizontal layout. getItemOffsets reserves the
 * divider's intrinsic height below each such item, or its intrinsic width to the right of it.
 * onDraw then paints into that reserved strip, using each child's decorated bounds. Both methods
 * decide which position is last by comparing against state.getItemCount() - 1. A null divider
 * gives zero offsets and draws nothing.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	// Member Variables --------------------------------------------------------
	public final Rect bounds = new Rect();
	/**
	 * While null, no space is reserved and nothing is drawn.
	 */
	public Drawable divider;
	/**
	 * A value of 1 selects the vertical branches; any other value takes the horizontal ones.
	 */
	public int orientation = 1;

	@Override
	public final void getItemOffsets(final Rect rect, final View view, final RecyclerView parent, final RecyclerView.State state)
	{
		if (this.divider == null)
		{
			rect.set(0, 0, 0, 0);
			return;
		}
		// Despite its name, this holds the last adapter index: with 5 items it is 4, so positions
		// 0 to 3 get an offset.
		final int childCount = state.getItemCount() - 1;
		RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
		// A view with no holder keeps -1, which still counts as not last whenever the adapter has
		// at least one item.
		int position = -1;
		if (holder != null)
			position = holder.getAbsoluteAdapterPosition();
		if (position < childCount) // Do not draw the divider for the last position
		{
			if (this.orientation == 1) // VERTICAL
				rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
			else // HORIZONTAL
				rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
		}
		else
			rect.set(0, 0, 0, 0);
	}

	@Override
	public final void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state)
	{
		// Drawing needs both a layout manager and a divider; offsets are still reserved without a
		// layout manager.
		if ((parent.getLayoutManager() == null) || (this.divider == null))
			return;

		int left, right, top, bottom, bounds_bottom, child_trans_y, child_trans_x, bounds_right;

		if (this.orientation == 1) // VERTICAL
		{
			// Paired with the restore below, so the padding clip does not affect later drawing on
			// the same canvas.
			canvas.save();
			// With clipToPadding, the divider spans the content width and is clipped to the padded
			// box; otherwise it spans the full width.
			if (parent.getClipToPadding())
			{
				left = parent.getPaddingLeft();
				right = parent.getWidth() - parent.getPaddingRight();
				canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
			}
			else
			{
				left = 0;
				right = parent.getWidth();
			}

			int childCount = parent.getChildCount();
			int lastIndex = state.getItemCount() - 1;
			for (int i = 0; i < childCount; i++)
			{
				View child = parent.getChildAt(i);
				RecyclerView.ViewHolder holder = parent.findContainingViewHolder(child);
				int position = (holder != null) ? holder.getAbsoluteAdapterPosition() : -1;
				if (position < lastIndex) // Do not draw the divider for the last position
				{
					Rect bounds = this.bounds;
					// Decorated bounds include the offsets reserved in getItemOffsets plus
					// margins, so their bottom edge is the bottom of the divider strip.
					parent.getDecoratedBoundsWithMargins(child, bounds);
					bounds_bottom = bounds.bottom;
					// Adding the translation makes the divider follow an animating item: bottom
					// 300 and translationY 12.4 give 312, and a 2 px divider is drawn from 310 to
					// 312.
					child_trans_y = Math.round(child.getTranslationY()) + bounds_bottom;
					int _top = child_trans_y - this.divider.getIntrinsicHeight();
					this.divider.setBounds(left, _top, right, child_trans_y);
					this.divider.draw(canvas);
				}
			}
			canvas.restore();
		}
		else // HORIZONTAL
		{
			// Mirrors the vertical case, with the divider spanning the height and sitting against
			// each child's right edge.
			canvas.save();
			int childCount;
			if (parent.getClipToPadding())
			{
				top = parent.getPaddingTop();
				bottom = parent.getHeight() - parent.getPaddingBottom();
				canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
			}
			else
			{
				top = 0;
				bottom = parent.getHeight();
			}

			childCount = parent.getChildCount();
			int lastIndex = state.getItemCount() - 1;
			for (int i = 0; i < childCount; i++)
			{
				View child = parent.getChildAt(i);
				RecyclerView.ViewHolder holder = parent.findContainingViewHolder(child);
				int position = (holder != null) ? holder.getAbsoluteAdapterPosition() : -1;
				if (position < lastIndex) // Do not draw the divider for the last position
				{
					parent.getLayoutManager().getClass();
					Rect bounds = this.bounds;
					parent.getDecoratedBoundsWithMargins(child, bounds);
					bounds_right = bounds.right;
					// For example, right 480 and translationX -20.6 round to 459, so a 4 px
					// divider covers 455 to 459.
					child_trans_x = Math.round(child.getTranslationX()) + bounds_right;
					int _left = child_trans_x - this.divider.getIntrinsicWidth();
					this.divider.setBounds(_left, top, child_trans_x, bottom);
					this.divider.draw(canvas);
				}
			}
			canvas.restore();
		}
	}
}
