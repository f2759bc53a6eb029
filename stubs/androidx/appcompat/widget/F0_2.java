// Stand-in for a library-internal type used only by unreached inlined library code (DispatchTask kind 7): the list of a drop-down popup.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class F0_2 extends ListView {
    public F0_2(Context context) {
        super(context);
    }
}
