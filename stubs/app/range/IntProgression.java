// Stand-in for a library-internal type used only by unreached inlined library code (app/range): the ints from first to last by step.
package app.range;

public class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    /**
     * Unlike Kotlin's IntProgression, has no step-zero check and never aligns last to the step.
     */
    public IntProgression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public java.util.Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
