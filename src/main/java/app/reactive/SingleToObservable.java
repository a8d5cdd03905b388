/*
 * Adapts a SingleSource into an Observable. Each subscriber gets its own
 * SingleToObservableObserver, which subscribes to the source and hands itself to the Observer as
 * the Disposable. It then emits the one success value through DeferredScalarDisposable.complete,
 * or passes the error downstream.
 */
package app.reactive;

import io.reactivex.SingleSource;

public final class SingleToObservable<T> extends io.reactivex.Observable<T> {
    public final SingleSource<? extends T> source;

    public SingleToObservable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(io.reactivex.Observer<? super T> observer) {
        this.source.subscribe(new SingleToObservableObserver<>(observer));
    }

    public static final class SingleToObservableObserver<T> extends io.reactivex.internal.observers.DeferredScalarDisposable<T> implements io.reactivex.SingleObserver<T> {
        public io.reactivex.disposables.Disposable upstream;

        public SingleToObservableObserver(io.reactivex.Observer<? super T> observer) {
            super(observer);
        }

        @Override
        public final void dispose() {
            super.dispose();
            // Disposes both this object's downstream state and the upstream Single, so a dispose
            // call from the Observer also stops the source.
            this.upstream.dispose();
        }

        @Override
        public final void onError(Throwable error) {
            // An error that arrives while any of the tested state bits are set goes to the global
            // RxJavaPlugins handler instead of the Observer.
            if ((get() & 54) != 0) {
                io.reactivex.plugins.RxJavaPlugins.onError(error);
            } else {
                lazySet(2);
                this.downstream.onError(error);
            }
        }

        @Override
        public final void onSubscribe(io.reactivex.disposables.Disposable resource) {
            // DisposableHelper.validate rejects a second resource while upstream is already set,
            // leaving the first one in place.
            if (io.reactivex.internal.disposables.DisposableHelper.validate(this.upstream, resource)) {
                this.upstream = resource;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public final void onSuccess(T result) {
            complete(result);
        }
    }
}
