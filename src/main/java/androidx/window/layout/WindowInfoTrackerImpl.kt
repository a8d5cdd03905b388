/*
 * Turns the backend's layout-change callbacks for one activity into a cold Flow: each collection
 * registers its own consumer feeding a bounded channel, emits whatever arrives, and unregisters
 * that consumer when collection stops.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.window.layout

import android.app.Activity
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** A [WindowInfoTracker] that reports the [WindowLayoutInfo] changes of an activity. */
internal class WindowInfoTrackerImpl(windowMetricsCalculator: WindowMetricsCalculator, private val backend: WindowBackend) : WindowInfoTracker {

    override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> = flow {
      // Capacity 10 with DROP_OLDEST means trySend never has to wait for room; if a slow collector
      // leaves 10 updates pending, an 11th evicts the oldest.
      val linkedChannel = Channel<WindowLayoutInfo>(capacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
      val consumer = Consumer<WindowLayoutInfo> { layoutInfo -> linkedChannel.trySend(layoutInfo) }
      backend.registerLayoutChangeCallback(activity, executor = Executor { it.run() }, consumer)

      try {
        for (windowLayoutInfo in linkedChannel) {
          emit(windowLayoutInfo)
        }
      } finally {
        // Runs on cancellation or failure as well, so each consumer is always detached.
        backend.unregisterLayoutChangeCallback(consumer)
      }
    }
}
