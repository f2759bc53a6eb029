package app.scheduling;

import androidx.work.Clock;

import androidx.work.n_2;

import java.util.HashMap;

/**
 * Holds a scheduler, a clock and a raw map of pending runs that starts empty.
 */
public final class DelayedWorkTracker {
    public static final String TAG = n_2.e("DelayedWorkTracker");
    public final WorkScheduler mRunnableScheduler;
    public final Clock mClock;
    public final HashMap pendingRuns = new HashMap();

    public DelayedWorkTracker(WorkScheduler runnableScheduler,  Clock clock) {
        this.mRunnableScheduler = runnableScheduler;
        this.mClock = clock;
    }
}
