// Stand-in for AndroidX Preference's PreferenceManager: holds a settings screen's root and its
// SharedPreferences (the package's default file), and batches writes while noCommit is set. Only
// the members this app calls.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private final Context context;
    private SharedPreferences sharedPreferences;
    public PreferenceScreen preferenceScreen;
    /** While set, writes collect in editor and are applied by whoever set it. */
    public boolean noCommit;
    public SharedPreferences.Editor editor;
    PreferenceFragmentCompat fragment;

    public PreferenceManager(Context context) {
        this.context = context;
    }

    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            // Always the default file in this stub, unlike the library, which also honours a name
            // and mode set on the manager.
            sharedPreferences = context.getSharedPreferences(getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    SharedPreferences.Editor getEditor() {
        if (!noCommit) {
            return getSharedPreferences().edit();
        }
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    void tryApply(SharedPreferences.Editor edit) {
        if (!noCommit) {
            edit.apply();
        }
    }

    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    void notifyChanged() {
        if (fragment != null) {
            fragment.refreshList();
        }
    }
}
