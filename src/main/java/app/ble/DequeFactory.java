package app.ble;

import java.util.ArrayDeque;
import java.util.List;

import functions.ObjectSupplier;
import predicate.Condition;

/**
 * create always returns a new, empty ArrayDeque; test is true only for a non-empty List.
 */
public final class DequeFactory implements ObjectSupplier, Condition {
    @Override
    public Object create() {
        return new ArrayDeque<>();
    }

    @Override
    public boolean test(Object list) {
        return ((List) list).size() > 0;
    }
}
