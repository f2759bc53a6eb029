// Stand-in for a library-internal type used only by unreached inlined library code (app/store emoji): wraps the Spannable that spans are set on.
package androidx.emoji2.text;

import android.text.Spannable;

public class y_2 {
    public final Spannable text;

    public y_2(Spannable text) {
        this.text = text;
    }

    public void setSpan(Object what, int start, int end, int flags) {
        text.setSpan(what, start, end, flags);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
