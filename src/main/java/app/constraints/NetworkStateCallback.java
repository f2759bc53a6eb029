/*
 * Relays ConnectivityManager network callbacks into a NetworkStateTracker. On a capabilities
 * change or a lost network it logs the event, re-reads the network state and passes it to
 * setState, which ignores a value equal to the current state.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker stateTracker) {
        super();
        this.tracker = stateTracker;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Logger.get().a(NetworkStateTracker.networkTag, new StringBuilder("Network capabilities changed: ").append(networkCapabilities).toString());
        NetworkStateTracker tracker = this.tracker;
        // The capabilities argument is only logged; the new state comes from readNetworkState.
        tracker.setState(tracker.readNetworkState());
    }

    @Override
    public final void onLost(Network network) {
        Logger.get().a(NetworkStateTracker.networkTag, "Network connection lost");
        NetworkStateTracker tracker = this.tracker;
        tracker.setState(tracker.readNetworkState());
    }
}
