/*
 * Handles a tap on a language row. It reads the holder's current adapter position, and if that
 * differs from the activity's selectedIndex, it records the new index and saves the mapped locale
 * under "locale" in preferences. It then starts the activity named by the "data" extra of the
 * intent that opened the language screen. The activity is reached by casting the adapter's
 * listener to MultiCallback and its target to SetLanguageActivity, so this works only with that
 * wiring.
 */
package app.widget;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsHelper;
import app.locale.LocaleMapper;

import com.elbetia.apeasypower.activity.MultiCallback;
import com.elbetia.apeasypower.activity.SetLanguageActivity;

public final class LanguageClickListener implements View.OnClickListener
{
	public final SelectAdapter adapter;
	public final RecyclerView.ViewHolder holder;

	public LanguageClickListener(final SelectAdapter adapter, final RecyclerView.ViewHolder holder)
	{
		this.holder = holder;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		SelectAdapter adapter = this.adapter;
		SelectAdapter.SelectAdapterListener listener = adapter.listener;
		view = this.holder.itemView;
		RecyclerView.ViewHolder holder = this.holder;
		// Read at click time rather than at bind time, so it follows any later moves of the row.
		int position = holder.getAbsoluteAdapterPosition();
		MultiCallback dispatcher = (MultiCallback)listener;
		SetLanguageActivity callback = (SetLanguageActivity)dispatcher.target;
		// Tapping the row that is already selected does nothing.
		if (position != callback.selectedIndex)
		{
			callback.selectedIndex = position;

			PrefsHelper.putPreference(callback, "locale", LocaleMapper.fromLanguage(callback.languages.get(position)));

			// Restart the calling screen in a fresh task so the new locale is applied
			Intent intent = new Intent();
			// The target class name comes from the intent that started SetLanguageActivity.
			intent.setClassName(callback, callback.getIntent().getStringExtra("data"));
			// CLEAR_TASK takes effect only together with NEW_TASK, and it removes every activity
			// of the existing task before the target starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			callback.startActivity(intent);
		}
	}
}
