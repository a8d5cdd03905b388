/*
 * Maps each incoming Observable of bytes to a race between it and the response subject;
 * ReadCharacteristicCallable uses it to shape each notification stream.
 */
package app.ble;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public final class ConcatMapper implements Function {
    public final PublishSubject source;

    public ConcatMapper(PublishSubject source) {
        this.source = source;
    }

    // Combines the response subject with the incoming stream, which ends once the subject emits
    @Override
    public final Object apply(Object bytes) {
        Observable responseSubject = this.source;
        Observable bytesObservable = (Observable) bytes;

        Observable[] observables = new Observable[2];
        // The subject's items are cast to byte arrays, so it may emit only byte[].
        observables[0] = responseSubject.cast(byte[].class);
        observables[1] = bytesObservable.takeUntil(responseSubject);

        List observablesList = Arrays.asList(observables);
        if (observablesList == null) {
            throw new NullPointerException("sources is null");
        }
        // amb keeps the first source to signal and disposes the other; if bytes arrive first, a
        // later subject emission still ends that stream through takeUntil.
        return Observable.amb(observablesList);
    }
}
