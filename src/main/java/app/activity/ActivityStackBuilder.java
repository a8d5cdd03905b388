/*
 * Collects an ordered list of intents, inserts the manifest-declared parent activities of a given
 * component ahead of it, and launches the whole list at once as one back stack. Fill the list with
 * addParentStack or by adding to intents before calling startActivities, which refuses an empty
 * list.
 */
package app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

public final class ActivityStackBuilder implements Iterable<Intent> {
    public final Context context;
    public final ArrayList<Intent> intents = new ArrayList<>();

    public final void startActivities() {
        if (this.intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }
        // Only the first intent is copied before the flags are added, so the stored list stays as
        // it was and the flags go only on the root of the launched stack.
        Intent[] intentArray = this.intents.toArray(new Intent[0]);
        intentArray[0] = new Intent(intentArray[0]).addFlags(268484608);
        ContextCompat.startActivities(this.context, intentArray, null);
    }

    public ActivityStackBuilder(Context context) {
        this.context = context;
    }

    public final void addParentStack(ComponentName componentName) {
        // Every parent is inserted at this same starting index, so each newly found ancestor lands
        // before the previous one. For A with parent B, and B with parent C, the list gains C and
        // then B, root first.
        int size = this.intents.size();
        try {
            Context currentContext = this.context;
            ComponentName currentComponent = componentName;
            while (true) {
                Intent parentIntent = NavUtils.getParentActivityIntent(currentContext, currentComponent);
                if (parentIntent != null) {
                    this.intents.add(size, parentIntent);
                    currentContext = this.context;
                    currentComponent = parentIntent.getComponent();
                } else {
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown component becomes an IllegalArgumentException, and any parents already
            // inserted stay in the list.
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    @Deprecated
    public final Iterator<Intent> iterator() {
        // The iterator is backed by the live list, so removing through it changes what
        // startActivities launches.
        return this.intents.iterator();
    }
}
