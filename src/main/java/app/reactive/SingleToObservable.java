package app.reactive;

import streams.SingleProducer;

/**
 * Emits a single value or an error to a multi-value listener.
 */
public final class SingleToObservable<T> extends streams.ObservableStream<T> {
    public final SingleProducer<? extends T> source;

    public SingleToObservable(SingleOperator source) {
        this.source = source;
    }

    @Override
    // streams.ObservableStream
    public final void subscribeActual(streams.StreamListener<? super T> observer) {
        this.source.subscribe(new SingleToObservableObserver<>(observer));
    }

    public static final class SingleToObservableObserver<T> extends observers.ScalarDisposable<T> implements streams.SingleListener<T> {
        public disposal.Resource upstream;

        public SingleToObservableObserver(streams.StreamListener<? super T> observer) {
            super(observer);
        }

        /**
         * Marks this object disposed before releasing the upstream.
         */
        @Override // observers.ScalarDisposable, disposal.Resource
        public final void dispose() {
            super.dispose();
            this.upstream.dispose();
        }

        @Override // streams.SingleListener
        public final void onError(Throwable error) {
            // When any bit of mask 54 is set, the error goes to the global hook and not
            // downstream.
            if ((get() & 54) != 0) {
                plugins.ErrorHooks.onError(error);
            } else {
                // The state is set before forwarding, so later terminal signals see it.
                lazySet(2);
                this.downstream.onError(error);
            }
        }

        @Override // streams.SingleListener
        public final void onSubscribe(disposal.Resource resource) {
            // A second handle is refused by validate; only the first is kept.
            if (helpers.ResourceHelper.validate(this.upstream, resource)) {
                this.upstream = resource;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        // streams.SingleListener
        public final void onSuccess(T result) {
            // The scalar base stores the value and emits it.
            complete(result);
        }
    }
}
