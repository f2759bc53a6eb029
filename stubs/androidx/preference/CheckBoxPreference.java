// Stand-in for AndroidX Preference's CheckBoxPreference: a stored boolean shown with a check box.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxPreference extends TwoStatePreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    CompoundButton createButton(Context context) {
        return new CheckBox(context);
    }
}
