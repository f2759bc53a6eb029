/*
 * Sends broadcasts to one target, with the branch fixed by the kind given at construction. Kind 0
 * passes the intent to a broadcast constraint tracker, and kind 1 re-reads the network state on
 * connectivity changes. Kind 2 calls g on its target, kind 3 updates the phone main activity, and
 * any other kind updates the TV activity. Both activity branches answer connectivity changes by
 * reconnecting billing, refreshing entries and retrying an ad load. They answer storage broadcasts
 * that carry a data path by reloading or trimming the storage list and moving the view or
 * selection off a removed volume.
 */
package app.constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.work.Logger;

import java.util.ArrayList;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.NavLocation;
import net.pelneza.filemanagerex.Utils;

import app.box.StorageRoot;

public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive; any value outside 0 to 3 falls into the TV activity branch.
     */
    public final int kind;
    /**
     * The object the chosen branch casts and acts on; its runtime type must match kind or
     * onReceive throws ClassCastException.
     */
    public final Object target;

    public ConnectivityReceiver(Object obj, int i) {
        super();
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Null intents are dropped here before they reach the tracker.
                if (intent != null)
                    ((BroadcastConstraintTracker) target).handleIntent(intent);
                break;
            case 1:
                // Only the connectivity-change action triggers a re-read; any other action reaches
                // the break without effect.
                if (intent != null
                        && intent.getAction() != null
                        && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    Logger.get().a(NetworkStateTracker.networkTag, "Network broadcast received");
                    NetworkStateTracker tracker = (NetworkStateTracker) target;
                    // setState drops a value equal to the current one, so repeated broadcasts
                    // without a real change notify no listener.
                    tracker.setState(tracker.readNetworkState());
                    break;
                }
                break;
            case 2:
                ((androidx.appcompat.view.menu.d_2) target).g();
                break;
            case 3:
                MainActivity mainActivity = (MainActivity) target;
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        // Both extras default to false when the broadcast does not carry them.
                        boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
                        boolean isFailover = intent.getBooleanExtra("isFailover", false);
                        // Billing reconnects only when the device is online, the premium manager
                        // is not ready yet and a billing client exists, so a ready manager is left
                        // alone on later changes.
                        if (!noConnectivity && Utils.isOnline(mainActivity)
                                && !mainActivity.premiumManager.ready && mainActivity.premiumManager.billingClient != null) {
                            mainActivity.premiumManager.billingClient.connect(mainActivity.premiumManager.stateListener);
                        }
                        // This runs on every connectivity broadcast, whether the network came or
                        // went.
                        mainActivity.refreshCloudEntries(703);
                        if (mainActivity.adsEnabled) {
                            // An ad load is retried when connectivity is present or the broadcast
                            // reports a failover, and only while no ad has loaded yet.
                            if (!noConnectivity || isFailover) {
                                if (mainActivity.adView != null) {
                                    if (!mainActivity.adLoaded) {
                                        mainActivity.adView.loadAd(mainActivity.adRequest);
                                    }
                                }
                            }
                        }
                    } else {
                        // The volume is identified by the path of the intent's data URI; a
                        // broadcast without data or path changes nothing.
                        Uri uri = intent.getData();
                        String volumePath = uri == null ? null : uri.getPath();
                        if (volumePath != null) {
                            // Every action other than MEDIA_MOUNTED is handled as the volume going
                            // away.
                            if (!action.equals("android.intent.action.MEDIA_MOUNTED")) {
                                // The lookup tries group 1 first and then group 0; if neither
                                // holds the path, the method returns before any list or adapter
                                // refresh.
                                int index = mainActivity.indexOfEntry(1, volumePath);
                                if (index < 0) index = mainActivity.indexOfEntry(0, volumePath);
                                if (index < 0) return;
                                mainActivity.entryItems.remove(index);
                                // The flag starts true and is cleared by the first remaining root
                                // whose priority is not 3, so it stays true for an empty list or
                                // one holding only priority-3 roots.
                                mainActivity.noStorageRoots = true;
                                ArrayList<StorageRoot> entryItems = mainActivity.entryItems;
                                int count = entryItems.size();
                                for (int i = 0; i < count; ++i) {
                                    if (entryItems.get(i).priority != 3) {
                                        mainActivity.noStorageRoots = false;
                                        break;
                                    }
                                }
                                // The preview dialog is dismissed on every removal, whatever it
                                // was showing.
                                if (mainActivity.previewDialog != null) {
                                    mainActivity.previewDialog.dismiss();
                                }
                                // Only non-empty locations of type 0 or 1 are compared with the
                                // removed volume path.
                                if (mainActivity.currentLocation.type < 2 && !NavLocation.isEmpty(mainActivity.currentLocation)) {
                                    String path = mainActivity.currentLocation.path;
                                    // For example, with current path /a/b/c and removed volume
                                    // /a/b, the prefix matches and the view moves to the first
                                    // remaining root.
                                    if (path.length() >= volumePath.length() && path.startsWith(volumePath)) {
                                        ArrayList list = mainActivity.entryItems;
                                        // With no roots left, the view stays where it was.
                                        if (!list.isEmpty()) {
                                            app.box.FileItem newPath = ((StorageRoot) mainActivity.entryItems.get(0)).entry;
                                            mainActivity.navigateToItem(newPath, true);
                                        }
                                    }
                                }
                                // The same prefix test on the selection source clears a selection
                                // taken from the removed volume.
                                if (mainActivity.selectionSource.type < 2 && !NavLocation.isEmpty(mainActivity.selectionSource)) {
                                    String selectedPath = mainActivity.selectionSource.path;
                                    if (selectedPath.length() >= volumePath.length() && selectedPath.startsWith(volumePath)) {
                                        mainActivity.resetSelection();
                                    }
                                }
                            } else {
                                // On mount the volumes are reloaded, the current location is
                                // reopened and the entry list is rebuilt.
                                mainActivity.loadStorageVolumes();
                                mainActivity.openLocation(mainActivity.currentLocation, true);
                                mainActivity.rebuildEntryList();
                                // The action mode is invalidated only when uiMode is at least 304.
                                if (mainActivity.uiMode >= 304) mainActivity.actionMode.invalidate();
                            }
                            // Both the removal and mount paths end here, so on mount the entry
                            // list is rebuilt twice and the action mode is invalidated twice.
                            mainActivity.refreshAdapterAndScroll();
                            mainActivity.rebuildEntryList();
                            if (mainActivity.uiMode >= 304) mainActivity.actionMode.invalidate();
                        }
                    }
                }
                break;
            default:
                // This branch mirrors kind 3 for the TV activity. emptyStorage takes the place of
                // noStorageRoots and resetSearchState clears a selection under the removed volume.
                // The mount path has no action-mode step.
                MainTvActivity mainTvActivity = (MainTvActivity) target;
                String action2 = intent.getAction();
                if (action2 != null) {
                    if (action2.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                        boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
                        boolean isFailover = intent.getBooleanExtra("isFailover", false);
                        if (!noConnectivity && Utils.isOnline(mainTvActivity)
                                && !mainTvActivity.billingManager.ready && mainTvActivity.billingManager.billingClient != null) {
                            mainTvActivity.billingManager.billingClient.connect(mainTvActivity.billingManager.stateListener);
                        }
                        mainTvActivity.addRootsPlaceholder(703);
                        if (mainTvActivity.adsEnabled) {
                            if (!noConnectivity || isFailover) {
                                if (mainTvActivity.adView != null) {
                                    if (!mainTvActivity.adLoaded) {
                                        mainTvActivity.adView.loadAd(mainTvActivity.adRequest);
                                    }
                                }
                            }
                        }
                    } else {
                        Uri uri = intent.getData();
                        String volumePath = uri == null ? null : uri.getPath();
                        if (volumePath != null) {
                            if (!action2.equals("android.intent.action.MEDIA_MOUNTED")) {
                                int index = mainTvActivity.indexOfEntry(1, volumePath);
                                if (index < 0) index = mainTvActivity.indexOfEntry(0, volumePath);
                                if (index < 0) return;
                                mainTvActivity.entries.remove(index);
                                // This follows the same rule as branch 3: the flag stays true
                                // unless a remaining entry has a priority other than 3.
                                mainTvActivity.emptyStorage = true;
                                ArrayList<StorageRoot> entries = mainTvActivity.entries;
                                int count = entries.size();
                                for (int i = 0; i < count; ++i) {
                                    if (entries.get(i).priority != 3) {
                                        mainTvActivity.emptyStorage = false;
                                        break;
                                    }
                                }
                                if (mainTvActivity.folderPickerDialog != null) {
                                    mainTvActivity.folderPickerDialog.dismiss();
                                }
                                if (mainTvActivity.currentPath.type < 2 && !NavLocation.isEmpty(mainTvActivity.currentPath)) {
                                    String path = mainTvActivity.currentPath.path;
                                    if (path.length() >= volumePath.length() && path.startsWith(volumePath)) {
                                        ArrayList list = mainTvActivity.entries;
                                        if (!list.isEmpty()) {
                                            app.box.FileItem newPath = ((StorageRoot) mainTvActivity.entries.get(0)).entry;
                                            mainTvActivity.openEntry(newPath, true);
                                        }
                                    }
                                }
                                if (mainTvActivity.selectedEntry.type < 2 && !NavLocation.isEmpty(mainTvActivity.selectedEntry)) {
                                    String selectedPath = mainTvActivity.selectedEntry.path;
                                    if (selectedPath.length() >= volumePath.length() && selectedPath.startsWith(volumePath)) {
                                        mainTvActivity.resetSearchState();
                                    }
                                }
                            } else {
                                mainTvActivity.loadStorageRoots();
                                mainTvActivity.navigateToPath(mainTvActivity.currentPath, true);
                                mainTvActivity.addBookmarkEntries();
                            }
                            // The removal and mount paths both reach this point, so on mount
                            // addBookmarkEntries runs twice.
                            mainTvActivity.refreshAdapters();
                            mainTvActivity.addBookmarkEntries();
                        }
                    }
                }
                break;
        }
    }
}
