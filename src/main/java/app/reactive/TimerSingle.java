/*
 * A Single that emits 0L once after a delay on the given scheduler. subscribeActual hands the
 * downstream a TimerRunnable, which is both its cancel handle and the scheduled task, so disposing
 * it cancels the pending schedule.
 */
package app.reactive;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerSingle extends io.reactivex.Single<Long> {
    public final long delay;
    public final io.reactivex.Scheduler scheduler;
    public final TimeUnit unit;

    /**
     * The parameter order (delay, unit, scheduler) differs from the field order.
     */
    public TimerSingle(long delay, TimeUnit unit, io.reactivex.Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    /**
     * The listener gets its handle before the timer is scheduled, so it can dispose even if the
     * delay is zero and run() fires at once.
     */
    @Override
    public final void subscribeActual(io.reactivex.SingleObserver<? super Long> observer) {
        // If the downstream disposes inside onSubscribe, DisposableHelper.replace below finds the
        // DISPOSED marker and disposes the new schedule at once.
        TimerRunnable timerRunnable = new TimerRunnable(observer);
        observer.onSubscribe(timerRunnable);
        // The scheduled task's handle is stored in timerRunnable's own reference, which dispose()
        // and isDisposed() work on.
        io.reactivex.internal.disposables.DisposableHelper.replace(timerRunnable, this.scheduler.scheduleDirect(timerRunnable, this.delay, this.unit));
    }

    // Runs once the delay has passed and emits 0L downstream
    public static final class TimerRunnable extends AtomicReference<io.reactivex.disposables.Disposable> implements io.reactivex.disposables.Disposable, Runnable {
        /**
         * Emits exactly one value, always 0L.
         */
        public final io.reactivex.SingleObserver<? super Long> downstream;

        /**
         * The reference starts out null and holds the scheduled task's handle once subscribeActual
         * stores it.
         */
        public TimerRunnable(io.reactivex.SingleObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        /**
         * Acts on the reference holding the scheduled task's handle.
         */
        @Override
        public final void dispose() {
            // This swaps in the DISPOSED marker and disposes the stored schedule, so a timer that
            // has not fired yet is cancelled.
            io.reactivex.internal.disposables.DisposableHelper.dispose(this);
        }

        @Override
        public final boolean isDisposed() {
            // This is true only once the reference holds the DISPOSED marker; a null or live
            // schedule reads as false.
            return io.reactivex.internal.disposables.DisposableHelper.isDisposed(get());
        }

        /**
         * Sends 0L without checking isDisposed().
         */
        @Override // java.lang.Runnable
        public final void run() {
            this.downstream.onSuccess(0L);
        }
    }
}
