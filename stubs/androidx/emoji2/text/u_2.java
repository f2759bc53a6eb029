// Stand-in for a library-internal type used only by unreached inlined library code (app/store emoji): the metadata of one emoji; bit 4 of c marks one that gets no span.
package androidx.emoji2.text;

public class u_2 {
    public int c;
}
