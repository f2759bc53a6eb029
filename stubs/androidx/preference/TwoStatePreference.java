// Stand-in for AndroidX Preference's TwoStatePreference: the shared base of CheckBoxPreference and
// SwitchPreference, a boolean that a click toggles and stores.
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public abstract class TwoStatePreference extends Preference {
    private boolean checked;

    public TwoStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        // Persists and notifies even when the value is unchanged, unlike the library, which does
        // so only on a change or on the first set.
        this.checked = checked;
        persistBoolean(checked);
        notifyChanged();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setChecked(getPersistedBoolean(defaultValue == null ? false : (Boolean) defaultValue));
    }

    abstract CompoundButton createButton(Context context);

    @Override
    View onCreateWidget(Context context) {
        CompoundButton button = createButton(context);
        button.setChecked(checked);
        // The row takes the click; the button only shows the state.
        button.setClickable(false);
        button.setFocusable(false);
        return button;
    }
}
