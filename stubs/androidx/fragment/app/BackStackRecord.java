// Stand-in for AndroidX Fragment's BackStackRecord (a fragment transaction): collects add/replace
// operations and carries them out on commit. Only the members this app calls.
package androidx.fragment.app;

import java.util.ArrayList;

public final class BackStackRecord {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;

    final FragmentManager manager;
    private final ArrayList<Object[]> ops = new ArrayList<>();

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Queues the fragment for the container view id; opcmd 1 adds, 2 replaces what is there. */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        ops.add(new Object[]{containerViewId, fragment, tag, opcmd});
    }

    /** Carries out the queued operations now; nothing goes on a back stack, so this returns -1. */
    public int commitInternal(boolean allowStateLoss) {
        for (Object[] op : ops) {
            int containerId = (Integer) op[0];
            if ((Integer) op[3] == OP_REPLACE) {
                for (Fragment old : new ArrayList<>(manager.added)) {
                    if (old.containerId == containerId) {
                        manager.removeFragment(old);
                    }
                }
            }
            manager.addFragment((Fragment) op[1], containerId, null, (String) op[2]);
        }
        ops.clear();
        return -1;
    }
}
