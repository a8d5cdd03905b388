/*
 * Moves from the launcher's image pages to LoginActivity and finishes the launcher activity when a
 * page is tapped. With more than one image in the dispatcher's list, only the final page does
 * this; with one or none, any tap does. The handler is reached through ImageAdapter's listener,
 * cast to ConsumerDispatcher, whose target and argument supply the GuideLoader and the image list.
 */
package app.widget;

import android.content.Intent;
import android.view.View;

import com.elbetia.apeasypower.activity.ConsumerDispatcher;
import com.elbetia.apeasypower.activity.LauncherActivity;
import com.elbetia.apeasypower.activity.LoginActivity;

import java.util.List;

public final class LauncherItemClickListener implements View.OnClickListener
{
	public final ImageAdapter adapter;
	/**
	 * The position as it was at bind time.
	 */
	public final int position;

	public LauncherItemClickListener(final ImageAdapter adapter, final int position)
	{
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		ImageAdapter.ImageAdapterListener listener = this.adapter.listener;
		if (listener != null)
		{
			ConsumerDispatcher dispatcher = (ConsumerDispatcher) listener;
			LauncherActivity.GuideLoader callback = (LauncherActivity.GuideLoader)dispatcher.target;
			List<String> items = (List<String>)dispatcher.argument;

			// The list comes from the dispatcher argument, not the adapter: with 3 images only
			// position 2 proceeds, while with 1 image both adapter positions do.
			if (items.size() > 1)
			{
				if (this.position == (items.size() - 1))
				{
					callback.activity.startActivity(new Intent(callback.activity, LoginActivity.class));
					// Finishing removes the launcher from the back stack, so pressing back from
					// login does not return to it.
					callback.activity.finish();
				}
			}
			else
			{
				callback.activity.startActivity(new Intent(callback.activity, LoginActivity.class));
				callback.activity.finish();
			}
		}
	}
}
