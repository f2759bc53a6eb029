// Stand-in for a library-internal type used only by unreached inlined library code (app/constraints): tracks whether the device has a connected network.
package app.constraints;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Logger;

import tasks.BackgroundExecutor;

public final class NetworkStateTracker extends ConstraintTracker {
    public static final String networkTag = Logger.tagWithPrefix("NetworkStateTracker");
    public final ConnectivityManager connectivityManager;
    public final NetworkStateCallback callback;

    public NetworkStateTracker(Context context, BackgroundExecutor executor) {
        super(context, executor);
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.callback = new NetworkStateCallback(this);
    }

    @Override
    public void startTracking() {
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    @Override
    public void stopTracking() {
        connectivityManager.unregisterNetworkCallback(callback);
    }

    @Override
    public Object readState() {
        return readNetworkState();
    }

    /**
     * Reports only whether a network is connected; WorkManager's tracker reports a NetworkState
     * that also says validated, metered and not roaming.
     */
    public Object readNetworkState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return Boolean.valueOf(info != null && info.isConnected());
    }
}
