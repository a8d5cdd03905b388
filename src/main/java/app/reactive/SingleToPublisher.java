/*
 * Adapts a SingleSource into a Reactive Streams Flowable. Each Subscriber is wrapped in a
 * SingleToPublisherSubscriber, which acts as its Subscription. DeferredScalarSubscription holds
 * the success value until the Subscriber requests it.
 */
package app.reactive;

import io.reactivex.SingleSource;

public final class SingleToPublisher<T> extends io.reactivex.Flowable<T> {
    public final SingleSource<? extends T> source;

    public SingleToPublisher(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(org.reactivestreams.Subscriber<? super T> subscriber) {
        this.source.subscribe(new SingleToPublisherSubscriber<>(subscriber));
    }

    public static final class SingleToPublisherSubscriber<T> extends io.reactivex.internal.subscriptions.DeferredScalarSubscription<T> implements io.reactivex.SingleObserver<T> {
        public io.reactivex.disposables.Disposable upstream;

        public SingleToPublisherSubscriber(org.reactivestreams.Subscriber<? super T> subscriber) {
            super(subscriber);
        }

        @Override
        public final void cancel() {
            set(4);
            // Clearing value drops any success value stored by complete before it was requested,
            // and disposing upstream stops the Single.
            this.value = null;
            this.upstream.dispose();
        }

        @Override
        public final void onError(Throwable error) {
            this.downstream.onError(error);
        }

        @Override
        public final void onSubscribe(io.reactivex.disposables.Disposable resource) {
            // Only the first resource is kept, and the Subscriber receives this object as its
            // Subscription, so its request and cancel calls come back here.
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
