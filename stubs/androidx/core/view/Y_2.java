// Stand-in for a library-internal type used only by unreached inlined library code (app/store, DispatchTask): view helpers.
package androidx.core.view;

import android.view.View;

import java.util.WeakHashMap;

public final class Y_2 {
    public static WeakHashMap a = new WeakHashMap();

    public static h0_2 a(View view) {
        return new h0_2(view);
    }
}
