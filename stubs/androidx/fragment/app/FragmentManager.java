// Stand-in for AndroidX Fragment's FragmentManager: keeps an activity's fragments, creates them with
// the activity and puts their views into their containers. Only what this app uses.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    final ArrayList<Fragment> added = new ArrayList<>();
    int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    void addFragment(Fragment fragment, int containerId, ViewGroup container, String tag) {
        fragment.host = host;
        fragment.containerId = containerId;
        fragment.container = container;
        fragment.tag = tag;
        // The same fragment can be added twice, unlike AndroidX, which throws
        // IllegalStateException ("Fragment already added").
        added.add(fragment);
        moveToState(fragment, state);
    }

    void removeFragment(Fragment fragment) {
        added.remove(fragment);
        moveToState(fragment, Fragment.INITIALIZING);
    }

    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, newState);
        }
    }

    private void moveToState(Fragment fragment, int newState) {
        if (fragment.state < Fragment.CREATED && newState >= Fragment.CREATED) {
            fragment.state = Fragment.CREATED;
            fragment.onCreate(null);
        }
        if (fragment.state < Fragment.VIEW_CREATED && newState >= Fragment.VIEW_CREATED) {
            ViewGroup container = fragment.container;
            // If no view has the id, the container stays null and the new view is never attached,
            // unlike AndroidX, which throws IllegalArgumentException ("No view found for id").
            if (container == null && fragment.containerId != 0) {
                container = (ViewGroup) host.findViewById(fragment.containerId);
            }
            fragment.state = Fragment.VIEW_CREATED;
            fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
            if (fragment.view != null && container != null) {
                container.addView(fragment.view);
            }
        }
        if (fragment.state >= Fragment.VIEW_CREATED && newState < Fragment.VIEW_CREATED) {
            View view = fragment.view;
            ViewParent parent = view != null ? view.getParent() : null;
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            fragment.view = null;
            fragment.state = Fragment.CREATED;
        }
        if (fragment.state >= Fragment.CREATED && newState < Fragment.CREATED) {
            fragment.state = Fragment.INITIALIZING;
        }
    }
}
