/*
 * Serves two roles: an object constructor for Gson that returns a new empty ArrayDeque, and a
 * predicate that passes only non-empty lists.
 */
package app.ble;

import java.util.ArrayDeque;
import java.util.List;

import com.google.gson.internal.ObjectConstructor;
import io.reactivex.functions.Predicate;

public final class DequeFactory implements ObjectConstructor, Predicate {
    @Override
    public Object construct() {
        return new ArrayDeque<>();
    }

    @Override
    public boolean test(Object list) {
        return ((List) list).size() > 0;
    }
}
