package app.ble;

import java.util.Arrays;
import java.util.List;

import functions.Mapper;
import stream.EventStream;
import streamops.CombinedStream;
import streamops.TakeUntilStream;
import streamutil.StreamFunctions;
import subjects.EventSubject;

public final class ConcatMapper implements Mapper {
    public final EventSubject source;

    public ConcatMapper(EventSubject source) {
        this.source = source;
    }

    // Combines the response subject with the incoming stream, which ends once the subject emits
    @Override
    public final Object apply(Object bytes) {
        EventStream responseSubject = this.source;
        EventStream bytesObservable = (EventStream) bytes;

        // Order is fixed: slot 0 is the mapped subject, slot 1 the input that is cut off once the
        // subject emits.
        EventStream[] observables = new EventStream[2];
        observables[0] = responseSubject.map(new StreamFunctions.ValueMapper<>());
        // Once responseSubject emits, further input items are dropped.
        observables[1] = new TakeUntilStream<>(bytesObservable, responseSubject);

        List observablesList = Arrays.asList(observables);
        if (observablesList == null) {
            throw new NullPointerException("sources is null");
        }
        return new CombinedStream<>(observablesList);
    }
}
