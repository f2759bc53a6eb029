// Stand-in for AndroidX Fragment's Fragment: a piece of an activity's UI with its own view, created
// and attached by the stand-in FragmentManager. Only the members this app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;

    int state = INITIALIZING;
    FragmentActivity host;
    int containerId;
    ViewGroup container;
    String tag;
    View view;
    private Bundle arguments;

    public Fragment() {
    }

    /**
     * Has no state check, unlike AndroidX, which throws IllegalStateException when the fragment is
     * already added and its state has been saved.
     */
    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return view;
    }

    /**
     * Empty, and nothing checks that overrides call super, unlike AndroidX.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
