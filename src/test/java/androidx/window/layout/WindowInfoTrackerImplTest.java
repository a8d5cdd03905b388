/*
 * Checks the window tracker in two ways. The default tracker on a plain Robolectric activity
 * reports no display features. A tracker over a stub backend delivers the backend's info and
 * unregisters its callback once the flow's first value has been taken.
 */
package androidx.window.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.util.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

@RunWith(RobolectricTestRunner.class)
public class WindowInfoTrackerImplTest {

    /**
     * Blocks the test thread until the flow's first value arrives; FlowKt.first then cancels the
     * collection, and that cancellation is what triggers unregistering.
     */
    private static WindowLayoutInfo first(Flow<WindowLayoutInfo> flow) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> FlowKt.first(flow, continuation));
    }

    @Test
    public void layoutInfoIsEmittedAndTheCallbackUnregisteredWhenCollectionStops() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(List.of(), first(WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)).getDisplayFeatures());

        List<Consumer<WindowLayoutInfo>> registered = new ArrayList<>();
        WindowLayoutInfo info = new WindowLayoutInfo(List.of());
        // The stub backend records each callback and answers its registration at once, on the
        // given executor, with the prepared info.
        WindowBackend backend = new WindowBackend() {
            @Override public void registerLayoutChangeCallback(Activity a, Executor executor, Consumer<WindowLayoutInfo> callback) {
                registered.add(callback);
                executor.execute(() -> callback.accept(info));
            }
            @Override public void unregisterLayoutChangeCallback(Consumer<WindowLayoutInfo> callback) {
                registered.remove(callback);
            }
        };
        // The value emitted by the tracker has to equal the stub's info.
        assertEquals(info, first(new WindowInfoTrackerImpl(WindowMetricsCalculator.getOrCreate(), backend).windowLayoutInfo(activity)));
        // The list is empty only if the tracker removed the same callback it registered after
        // collection stopped.
        assertTrue(registered.isEmpty());
    }
}
