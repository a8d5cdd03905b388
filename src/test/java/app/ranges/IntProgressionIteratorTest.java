/*
 * Checks IntProgressionIterator: it yields first, first+step and so on up to and including last, a
 * negative step counts down, and an empty progression reports no next value and throws
 * NoSuchElementException on nextInt.
 */
package app.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class IntProgressionIteratorTest {

    @Test
    public void stepsFromFirstToLastAndAnEmptyRangeThrows() {
        List<Integer> values = new ArrayList<>();
        // With step 3, 1 to 7 gives 1, 4 and 7; last is included when it is reached exactly.
        new IntProgressionIterator(1, 7, 3).forEachRemaining(values::add);
        new IntProgressionIterator(2, 0, -2).forEachRemaining(values::add);
        assertEquals(List.of(1, 4, 7, 2, 0), values);
        // A start above the end with a positive step gives an empty progression.
        IntProgressionIterator empty = new IntProgressionIterator(5, 1, 1);
        assertFalse(empty.hasNext());
        try {
            empty.nextInt();
            throw new AssertionError("no element expected");
        } catch (NoSuchElementException expected) {
        }
    }
}
