// Stand-in for a library-internal type used only by unreached inlined library code (app/store emoji): called for each emoji found in a text.
package androidx.emoji2.text;

public interface n_2 {
    boolean a(CharSequence text, int start, int end, u_2 metadata);

    Object getResult();
}
