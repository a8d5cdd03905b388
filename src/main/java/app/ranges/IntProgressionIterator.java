/*
 * Walks an arithmetic sequence from first to last by step, handing out primitive ints through
 * Kotlin's IntIterator, with hasMore and next carrying the state between calls.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int end;
    public boolean hasMore;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        // When the range is empty, next is set to last, so the first nextInt call hits the end
        // check with hasMore false and throws.
        this.next = !this.hasMore ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Stops only on an exact match with end, so end must be reachable from first in whole
        // steps; for example, first 1, last 7, step 3 yields 1, 4, 7.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
