/*
 * Keeps a constraint state current from system broadcasts. startTracking registers one receiver
 * with the application context, using the filter a subclass builds, and stopTracking unregisters
 * it. The receiver is built with kind 0, so each non-null intent it gets goes to the subclass's
 * handleIntent.
 */
package app.constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Logger;

import tasks.BackgroundExecutor;

public abstract class BroadcastConstraintTracker extends ConstraintTracker {
    public static final String tag2 = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
    public final ConnectivityReceiver receiver;

    public BroadcastConstraintTracker(Context context, BackgroundExecutor executor) {
        super(context, executor);
        this.receiver = new ConnectivityReceiver(this, 0);
    }

    public abstract void handleIntent(Intent intent);

    @Override
    public final void startTracking() {
        Logger.get().a(tag2, getClass().getSimpleName().concat(": registering receiver"), new Throwable[0]);
        ConnectivityReceiver receiver = this.receiver;
        IntentFilter filter = createIntentFilter();
        appContext.registerReceiver(receiver, filter);
    }

    @Override
    public final void stopTracking() {
        Logger.get().a(tag2, getClass().getSimpleName().concat(": unregistering receiver"), new Throwable[0]);
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so every stopTracking must follow a matching startTracking.
        appContext.unregisterReceiver(this.receiver);
    }

    public abstract IntentFilter createIntentFilter();
}
