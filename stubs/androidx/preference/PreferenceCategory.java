// Stand-in for AndroidX Preference's PreferenceCategory: a titled group shown as a header row
// above its preferences.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    boolean isSelectable() {
        return false;
    }

    /**
     * The header row is built in code with fixed sizes and text style, unlike the library, which
     * inflates a category layout resource.
     */
    @Override
    View createRow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView header = new TextView(context);
        header.setId(android.R.id.title);
        header.setTextAppearance(android.R.style.TextAppearance_Small);
        header.setAllCaps(true);
        header.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (4 * density));
        header.setText(getTitle());
        return header;
    }
}
