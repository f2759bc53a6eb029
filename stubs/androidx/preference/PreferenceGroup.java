// Stand-in for AndroidX Preference's PreferenceGroup: a preference that holds child preferences.
// Only the members this app calls.
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

public abstract class PreferenceGroup extends Preference {
    final ArrayList<Preference> preferences = new ArrayList<>();
    /** Ids of removed child preferences by key (cleared by the inlined library code). */
    public final java.util.HashMap<String, Long> Z = new java.util.HashMap<>();

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addPreference(Preference preference) {
        // A preference already in the group is added a second time here; the library keeps it once
        // and orders children by their order value.
        preferences.add(preference);
        if (manager != null) {
            preference.onAttachedToHierarchy(manager);
        }
        notifyChanged();
        return true;
    }

    public boolean removePreference(Preference preference) {
        boolean removed = preferences.remove(preference);
        if (removed) {
            notifyChanged();
            preference.onDetached();
        }
        return removed;
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public Preference getPreference(int index) {
        return preferences.get(index);
    }

    /** This group or the preference with the key anywhere below it, or null. */
    public Preference findPreference(CharSequence key) {
        // A null key is compared like any other here, unlike the library, which throws
        // IllegalArgumentException for it.
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }
        for (Preference preference : preferences) {
            if (TextUtils.equals(preference.getKey(), key)) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        for (Preference preference : preferences) {
            preference.onAttachedToHierarchy(preferenceManager);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        for (Preference preference : preferences) {
            preference.onDetached();
        }
    }
}
