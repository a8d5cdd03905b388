/*
 * Declares a chain of activities in Robolectric's package manager, with A's parent B and B's
 * parent C. ActivityStackBuilder then adds A's parent stack behind an intent already queued and
 * starts them all.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackBuilderTest {

    /**
     * Registers an activity with its declared parent so the builder can follow parentActivityName;
     * a null parent ends the chain.
     */
    private static void declare(Application app, String name, String parent) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = name;
        info.parentActivityName = parent;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
    }

    @Test
    public void parentsGoBeforeTheChildAndOnlyTheRootStartsANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        declare(app, "t.A", "t.B");
        declare(app, "t.B", "t.C");
        declare(app, "t.C", null);
        ActivityStackBuilder builder = new ActivityStackBuilder(app);
        builder.intents.add(new Intent().setClassName(app, "t.X"));
        // A itself is not added, only its ancestors B and C, so three intents are started in all.
        builder.addParentStack(new ComponentName(app, "t.A"));
        builder.startActivities();
        // Robolectric hands back the started intents last first.
        ShadowApplication started = shadowOf(app);
        // Reversed, the start order is X, C, B: the queued intent first, then the ancestors from
        // the top of the chain down.
        assertEquals("t.B", started.getNextStartedActivity().getComponent().getClassName());
        assertEquals("t.C", started.getNextStartedActivity().getComponent().getClassName());
        Intent root = started.getNextStartedActivity();
        assertEquals("t.X", root.getComponent().getClassName());
        // Only the first intent started gets the new-task, clear-task and task-on-home flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME, root.getFlags());
        // The stored intent has no flags, so the flags were set only on what was started.
        assertEquals(0, builder.intents.get(0).getFlags());
        assertNull(started.getNextStartedActivity());
    }
}
