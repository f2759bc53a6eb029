/*
 * An IntProgression whose emptiness, equality and hash depend only on first and last, with every
 * empty range equal to any other and hashing to -1.
 */
package app.range;

public final class IntRange extends IntProgression {

    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int end, int step) {
        super(start, end, step);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        return isEmpty() && ((IntRange) other).isEmpty() ||
                (this.first == ((IntProgression) other).first && last == ((IntProgression) other).last);
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // For first 2 and last 5 this gives 2 * 31 + 5 = 67.
        return first * 31 + last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
