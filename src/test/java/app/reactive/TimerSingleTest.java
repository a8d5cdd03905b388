/*
 * Checks TimerSingle on a TestScheduler: it emits 0 only after the full delay, and a timer
 * disposed before then emits nothing.
 */
package app.reactive;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;

public class TimerSingleTest {

    @Test
    public void emitsZeroOnceTheDelayHasPassedUnlessDisposedBefore() {
        TestScheduler scheduler = new TestScheduler();
        TestObserver<Long> observer = new TimerSingle(5, TimeUnit.SECONDS, scheduler).test();
        TestObserver<Long> disposed = new TimerSingle(5, TimeUnit.SECONDS, scheduler).test();
        disposed.dispose();
        // At 4 of the 5 seconds nothing has been emitted; the next second completes the delay.
        scheduler.advanceTimeBy(4, TimeUnit.SECONDS);
        observer.assertEmpty();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        observer.assertResult(0L);
        disposed.assertEmpty();
    }
}
