// Stand-in for a library-internal type used only by unreached inlined library code (app/store emoji): the span that marks one emoji.
package androidx.emoji2.text;

public class v_2 {
    public final u_2 metadata;

    public v_2(u_2 metadata) {
        this.metadata = metadata;
    }
}
