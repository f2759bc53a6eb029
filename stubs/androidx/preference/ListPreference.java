// Stand-in for AndroidX Preference's ListPreference: a stored string picked from android:entries /
// android:entryValues in a single-choice dialog. Only the members this app calls.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            entries = a.getTextArray(attrIndex(android.R.attr.entries));
            entryValues = a.getTextArray(attrIndex(android.R.attr.entryValues));
            a.recycle();
        }
    }

    /** The labels shown in the dialog, one for each entry value in the same order. */
    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public String getValue() {
        return value;
    }

    /**
     * Always persists and notifies, unlike AndroidX, which does so only when the value changes or
     * on the first set.
     */
    public void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
    }

    private int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (TextUtils.equals(entryValues[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedString((String) defaultValue));
    }

    /**
     * Shows an AlertDialog directly, unlike AndroidX, which opens the dialog through the
     * PreferenceManager's display listener. AndroidX also throws the missing-arrays error only
     * when that dialog is created.
     */
    @Override
    protected void onClick() {
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, findIndexOfValue(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which >= 0 && which < entryValues.length) {
                            String newValue = entryValues[which].toString();
                            if (callChangeListener(newValue)) {
                                setValue(newValue);
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
