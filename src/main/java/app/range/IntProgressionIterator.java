/*
 * Iterates an int progression from start toward end by step, returning each value boxed through
 * the raw Iterator interface. hasMore and nextValue carry the position between calls, and removal
 * is always refused.
 */
package app.range;

import markers.IntIterable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator, IntIterable {

    public final int step;
    public final int end;
    public boolean hasMore;
    public int nextValue;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean forward = step > 0;
        // A step above zero counts up and any other step counts down, so start 5, end 1, step -2
        // yields 5, 3 and 1.
        this.hasMore = forward ? start <= end : start >= end;
        this.nextValue = !this.hasMore ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        int value = nextValue;
        // Reaching end hands it out once and clears hasMore, so a further call then throws.
        if (value == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
