/*
 * Shows language names in a RecyclerView of TextView rows. The row at the activity's selectedIndex
 * gets a check drawable and orange text, and other rows are plain black. The class is generic over
 * items, but getItemCount counts items while binding casts itself to SetLanguageLoader and reads
 * text from activity.languages. So languages must have at least as many entries as items. Clicks
 * go through LanguageClickListener only once listener is set.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbetia.apeasypower.activity.SetLanguageActivity;
import com.elbetia.apeasypower.activity.SetLanguageLoader;
import com.elbetia.common.apeasypower.R;

import java.util.List;

public abstract class SelectAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final Context context;
	/**
	 * A null list means zero rows.
	 */
	public List<T> items;
	public SelectAdapterListener<T> listener;

	public SelectAdapter(final Context context)
	{
		super();
		this.context = context;
	}

	public interface SelectAdapterListener<T>
	{
	}

	@Override
	public final int getItemCount()
	{
		return (this.items == null) ? 0 : this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		// When the listener is null, no handler is set, so a recycled row keeps whatever click
		// handler an earlier bind gave it.
		if (this.listener != null)
			holder.itemView.setOnClickListener(new LanguageClickListener(this, holder));
		
		View view = holder.itemView;
		SetLanguageLoader loader = (SetLanguageLoader)this;
		// The root view of item_select must be a TextView for this cast to work.
		TextView textView = (TextView) view;
		textView.setText(loader.activity.languages.get(position));
		SetLanguageActivity activity = loader.activity;
		int color;
		// The selected language is highlighted with a check mark
		if (position == activity.selectedIndex)
		{
			Drawable drawable = activity.getDrawable(R.mipmap.check);
			// setCompoundDrawables draws using the drawable's own bounds, so they must be set
			// first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
			color = Color.parseColor("#FC8400");
		}
		else
		{
			// Rows are recycled, so the check must be cleared explicitly, or a row that was once
			// selected would keep it.
			textView.setCompoundDrawables(null, null, null, null);
			color = Color.BLACK;
		}
		textView.setTextColor(color);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType)
	{
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_select, arg0, false);
		return new SelectItemHolder(view);
	}
}
