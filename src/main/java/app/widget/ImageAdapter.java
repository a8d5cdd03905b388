/*
 * Supplies image pages to a RecyclerView from a list of URL strings, loading each into an
 * ImageView through the Picasso instance from BannerImageLoader. A one-entry list is reported as
 * two positions, both bound to the same URL. Each bind attaches a LauncherItemClickListener that
 * carries the bound position. That handler reads the listener field, which is assigned from
 * outside.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbetia.apeasypower.activity.LauncherActivity;
import com.elbetia.common.apeasypower.R;

import app.common.BannerImageLoader;

import com.squareup.picasso.RequestCreator;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Created once from the activity and reused for every holder.
	 */
	public final Context context;
	public final LayoutInflater mInflater;
	/**
	 * Stored as given; the adapter keeps no copy.
	 */
	public final List<String> items;

	public ImageAdapter(final LauncherActivity activity, final List<String> items)
	{
		this.context = activity;
		this.items = items;
		this.mInflater = LayoutInflater.from(activity);
	}

	/**
	 * Stays null until assigned from outside, and while it is null the click handler does nothing.
	 */
	public ImageAdapterListener listener;
	public interface ImageAdapterListener
	{
	}

	// A single image is reported as two items so the list can still be paged
	@Override
	public final int getItemCount()
	{
		// An empty list falls through to the else branch and gives 0 items.
		if (this.items.size() == 1)
			return 2;
		else
			return this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		ImageHolder mHolder = (ImageHolder) holder;
		// A new listener is created on each bind because the position is captured by value; a
		// recycled holder gets its new position when it is rebound.
		mHolder.imageView.setOnClickListener(new LauncherItemClickListener(this, position));
		// With one item, positions 0 and 1 both map to index 0; otherwise the index equals the
		// position.
		int pos = this.items.size() == 1 ? 0 : position;
		final String url = this.items.get(pos);

		RequestCreator request = BannerImageLoader.picasso(this.context).load(url);
		request.noFade();
		// noFade skips Picasso's fade-in, and the null callback means load success or failure is
		// not reported.
		request.into(mHolder.imageView, null);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType)
	{
		// ImageHolder expects the inflated layout to contain an ImageView with id mImg.
		return new ImageHolder(mInflater.inflate(R.layout.item_img, arg0, false));
	}

	public final class ImageHolder extends RecyclerView.ViewHolder
	{
		public ImageView imageView;

		public ImageHolder(final View view)
		{
			super(view);
			this.imageView = (ImageView) view.findViewById(R.id.mImg);
		}
	}
}
