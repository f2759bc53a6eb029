// Stand-in for AndroidX Preference's PreferenceFragmentCompat: a fragment that builds its
// preferences in onCreatePreferences and shows them as a list of rows; a row click goes to the
// preference and then to onPreferenceTreeClick. Only the members this app calls.
package androidx.preference;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public abstract class PreferenceFragmentCompat extends Fragment {
    private static final int MSG_BIND_PREFERENCES = 1;

    public PreferenceManager preferenceManager;
    /** Set once a screen is installed in preferenceManager. */
    public boolean havePrefs;
    /** Set once the list view exists. */
    public boolean initDone;
    public final Handler bindHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_PREFERENCES) {
                refreshList();
            }
        }
    };
    private final ArrayList<Preference> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private ListView list;

    /** Builds the screen; rootKey is the key of the screen to show, null for the root. */
    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(requireContext());
        preferenceManager.fragment = this;
        // rootKey is always null in this stub, unlike the library, which reads the root key from
        // the fragment's arguments.
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows sit in a ListView here, where the library uses a RecyclerView.
        list = new ListView(requireContext());
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rows.get(position).performClick(view);
            }
        });
        if (havePrefs) {
            refreshList();
        }
        initDone = true;
        return list;
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    /** Called after a preference's own click handling; true when the click was handled. */
    public boolean onPreferenceTreeClick(Preference preference) {
        // This stub always returns false, while the library's version also opens a preference's
        // fragment when the preference names one.
        return false;
    }

    /** Lists the screen's preferences again, categories followed by their members. */
    void refreshList() {
        if (list == null) {
            return;
        }
        rows.clear();
        if (preferenceManager.preferenceScreen != null) {
            addRows(preferenceManager.preferenceScreen);
        }
        adapter.notifyDataSetChanged();
    }

    private void addRows(PreferenceGroup group) {
        for (Preference preference : group.preferences) {
            rows.add(preference);
            if (preference instanceof PreferenceCategory) {
                addRows((PreferenceGroup) preference);
            }
        }
    }

    private final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.get(position).isSelectable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).createRow(parent.getContext());
        }
    }
}
