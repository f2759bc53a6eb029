package app.scheduling;

import auth.AuthHost;

import androidx.work.n_2;

import java.util.HashMap;

/**
 * Holds a scheduler, an AuthHost and a raw map of pending runs that starts empty.
 */
public final class DelayedWorkTracker {
    public static final String TAG = n_2.e("DelayedWorkTracker");
    public final WorkScheduler mRunnableScheduler;
    public final AuthHost mClock;
    public final HashMap pendingRuns = new HashMap();

    public DelayedWorkTracker(WorkScheduler runnableScheduler,  AuthHost clock) {
        this.mRunnableScheduler = runnableScheduler;
        this.mClock = clock;
    }
}
