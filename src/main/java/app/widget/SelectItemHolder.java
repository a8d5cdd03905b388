/*
 * A plain holder for a language row that adds no fields, so SelectAdapter works with
 * holder.itemView directly.
 */
package app.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectItemHolder extends RecyclerView.ViewHolder
{
	public SelectItemHolder(final View view)
	{
		super(view);
	}
}
