/*
 * Checks SingleToPublisher: it holds the Single's value until the subscriber requests it, passes
 * errors through, and releases the Single when the subscription is cancelled.
 */
package app.reactive;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.subscribers.TestSubscriber;
import io.reactivex.subjects.SingleSubject;

public class SingleToPublisherTest {

    @Test
    public void holdsTheValueUntilRequestedAndCancelReleasesTheSingle() {
        // test(0) requests nothing, so the value must wait until request(1).
        TestSubscriber<Integer> subscriber = new SingleToPublisher<>(Single.just(5)).test(0);
        subscriber.assertNoValues();
        subscriber.request(1);
        subscriber.assertResult(5);
        new SingleToPublisher<>(Single.<Integer>error(new IOException())).test().assertFailure(IOException.class);
        SingleSubject<Integer> source = SingleSubject.create();
        new SingleToPublisher<>(source).test().cancel();
        // No observers left on the subject means cancelling unsubscribed from it.
        assertFalse(source.hasObservers());
    }
}
