/*
 * Checks SingleToObservable: the Single's value or error reaches the observer, and disposing the
 * observer unsubscribes from the source Single.
 */
package app.reactive;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.SingleSubject;

public class SingleToObservableTest {

    @Test
    public void deliversTheValueOrTheErrorAndDisposingReleasesTheSingle() {
        new SingleToObservable<>(Single.just(5)).test().assertResult(5);
        new SingleToObservable<>(Single.<Integer>error(new IOException())).test().assertFailure(IOException.class);
        SingleSubject<Integer> source = SingleSubject.create();
        TestObserver<Integer> observer = new SingleToObservable<>(source).test();
        observer.dispose();
        // A SingleSubject with no observers left shows the subscription was released.
        assertFalse(source.hasObservers());
    }
}
