/*
 * Applies status messages posted to this handler on the thread whose looper it was built with,
 * turning each message code into UI changes on one screen. The constructor fixes a mode: mode 0
 * forwards dialog button clicks and dismissals, mode 1 passes the message to processMessage for
 * MainActivity, and mode 2 runs an inline switch for MainTvActivity. On both activity paths,
 * message.what is the event code, arg1 and arg2 carry status values, counts or progress, and obj
 * carries the payload (strings, Longs, lists, Intents, results). Handling works by directly
 * changing the activity's fields, such as progress dialogs, running task references, selection
 * counts, pendingName and login flags, and then reloading listings or showing toasts and managed
 * dialogs. The activity is held only weakly, so a message that arrives after it has been collected
 * is dropped.
 */
package app.handler;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import net.pelneza.filemanagerex.NavLocation;
import app.box.FileItem;
import app.box.ListRefreshTask;
import app.box.StorageRoot;
import app.files.LocalHttpServer;
import app.media.FileScanThread;
import app.media.FileEntry;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public final class ActivityHandler extends Handler {

    // 0: dialog callbacks, 1: MainActivity, 2: MainTvActivity
    public final int mode;
    /**
     * A weak reference lets the activity be collected while messages are still queued. Each
     * activity path reads it once per message and returns early when it has been cleared. In mode
     * 0 the referent is cast to DialogInterface instead, and no constructor here sets this field
     * for mode 0, so it must be assigned before a button message arrives, or the get() call throws
     * NullPointerException.
     */
    public WeakReference activityRef;

    /**
     * Mode 0 handler built with the no-argument Handler constructor, so it binds to the calling
     * thread's looper. activityRef is left null here.
     */
    public ActivityHandler() {
        super();
        mode = 0;
    }

    /**
     * Mode 1 dispatch for MainActivity. Every case ends in return except 283, which falls into
     * 284. Codes with no case are ignored. The activity's adDelayedShow runnable and uiHandler are
     * read before the switch, and only case 90002 uses them.
     */
    private final void processMessage(Message message) {
        // If the activity has been collected, the message is discarded without touching any state.
        MainActivity activity = (MainActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        // flag1 starts true. Only the login cases 101 and 104 clear it, when arg1 is non-zero, so
        // their flags end up true only for arg1 == 0. Case 242 reads it as the constant true.
        boolean flag1 = true;
        ListRefreshTask adDelayedShowTask = activity.adDelayedShow;
        Handler uiHandler = activity.uiHandler;
        switch (message.what) {
            // Progress for the operation dialog, keyed by arg1. A value of 1 sets the main
            // progress to arg2 and the message to obj, 2 only replaces the message, and 3 and 4
            // set the secondary maximum and progress from arg2. Other arg1 values, or a null
            // dialog, change nothing.
            case 221:
                if (activity.operationDialog != null) {
                    int i = message.arg1;
                    if (i != 1) {
                        if (i == 2) {
                            activity.operationDialog.setMessage((String) message.obj);
                        } else
                        if (i == 3) {
                            activity.operationDialog.setSecondaryMax(message.arg2);
                        } else
                        if (i == 4) {
                            activity.operationDialog.setSecondaryProgress(message.arg2);
                        }
                    } else {
                        activity.operationDialog.setProgressValue(message.arg2);
                        activity.operationDialog.setMessage((String) message.obj);
                        // The listing is reloaded on each main-progress step only when
                        // currentLocation.type is below 2. Higher types skip the reload.
                        if (activity.currentLocation.type < 2) {
                            activity.reloadCurrent(null, true);
                        }
                    }
                }
                return;

            // Completion paired with code 605. The dialog is dismissed and cleared first.
            // handleItemOpen then gets the entry for the current location, and the listing and
            // breadcrumbs are rebuilt only when it returns false, so the two refreshes are never
            // both done.
            case 222:
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                if (!activity.handleItemOpen(activity.findEntry(activity.currentLocation), 605, true)) {
                    activity.reloadCurrent(null, true);
                    activity.rebuildBreadcrumbs();
                }
                // The toast picks one of three strings by comparing checkedCount with
                // selectedCount. Zero checked formats selectedCount, all checked formats
                // checkedCount, and a partial result formats the difference and then checkedCount.
                // For example, 5 selected and 3 checked gives the arguments 2 and 3.
                if (activity.checkedCount == 0) {
                    // Duration 0 is Toast.LENGTH_SHORT, and every toast in this class uses it.
                    Toast.makeText(activity, activity.getString(2131820712, activity.selectedCount), 0).show();
                } else
                if (activity.checkedCount == activity.selectedCount) {
                    Toast.makeText(activity, activity.getString(2131820714, activity.checkedCount), 0).show();
                } else {
                    Toast.makeText(activity, activity.getString(2131820713, activity.selectedCount - activity.checkedCount, activity.checkedCount), 0).show();
                }
                // The toast is built before exitSelection and resetSelection run, so it reads the
                // counts as they stood when the message arrived.
                activity.exitSelection();
                activity.resetSelection();
                return;

            // Same arg1 layout as case 221, except that secondary maximum and progress (3 and 4)
            // come from a Long in obj. intValue keeps only the low 32 bits, so a value above
            // Integer.MAX_VALUE wraps to a negative or smaller number.
            case 231:
                if (activity.operationDialog != null) {
                    int j = message.arg1;
                    if (j != 1) {
                        if (j == 2) {
                            activity.operationDialog.setMessage((String) message.obj);
                        } else
                        if (j == 3) {
                            activity.operationDialog.setSecondaryMax(((Long) message.obj).intValue());
                        } else
                        if (j == 4) {
                            activity.operationDialog.setSecondaryProgress(((Long) message.obj).intValue());
                        }
                    } else {
                        activity.operationDialog.setProgressValue(message.arg2);
                        activity.operationDialog.setMessage((String) message.obj);
                        if (activity.currentLocation.type < 2) {
                            activity.reloadCurrent(null, true);
                        }
                    }
                }
                return;

            // Completion of a clipboard run. When clipboardMode is 503, the refresh goes through
            // handleItemOpen on the entry for selectionSource with 606 and falls back to reload
            // and breadcrumbs when that returns false. Any other mode reloads and rebuilds
            // directly.
            case 232: {
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                if (activity.clipboardMode == 503) {
                    if (!activity.handleItemOpen(activity.findEntry(activity.selectionSource), 606, true)) {
                        activity.reloadCurrent(null, true);
                        activity.rebuildBreadcrumbs();
                    }
                } else {
                    activity.reloadCurrent(null, true);
                    activity.rebuildBreadcrumbs();
                }
                // A positive arg1 means obj holds a list of strings. They are joined under a
                // heading chosen by overwritePaste, one per line, stored in pendingName for dialog
                // 402 to read, and the dialog is shown. With names a and b the result is the
                // heading, a newline, a, a newline, then b. An arg1 of zero or less skips the
                // dialog and never touches obj.
                if (message.arg1 > 0) {
                    ArrayList arraylist = (ArrayList) message.obj;
                    StringBuilder stringbuilder = new StringBuilder();
                    if (activity.overwritePaste) {
                        stringbuilder.append(activity.getString(2131820696));
                    } else {
                        stringbuilder.append(activity.getString(2131820701));
                    }
                    int size = arraylist.size();
                    for (int k = 0; k < size; k++) {
                        String s3 = (String) arraylist.get(k);
                        stringbuilder.append("\n");
                        stringbuilder.append(s3);
                    }
                    activity.pendingName = stringbuilder.toString();
                    activity.showDialog(402);
                }
                // Six strings are possible here: clipboardMode 502 selects one family and every
                // other mode the second. Inside each family the same zero, all or partial split on
                // checkedCount as case 222 applies, for example 4 selected and 1 checked formats 3
                // and 1.
                CharSequence charsequence;
                if (activity.checkedCount == 0) {
                    if (activity.clipboardMode == 502) {
                        charsequence = activity.getString(2131820692, activity.selectedCount);
                    } else {
                        charsequence = activity.getString(2131820902, activity.selectedCount);
                    }
                } else
                if (activity.checkedCount == activity.selectedCount) {
                    if (activity.clipboardMode == 502) {
                        charsequence = activity.getString(2131820694, activity.checkedCount);
                    } else {
                        charsequence = activity.getString(2131820904, activity.checkedCount);
                    }
                } else
                if (activity.clipboardMode == 502) {
                    charsequence = activity.getString(2131820693, activity.selectedCount - activity.checkedCount, activity.checkedCount);
                } else {
                    charsequence = activity.getString(2131820903, activity.selectedCount - activity.checkedCount, activity.checkedCount);
                }
                Toast.makeText(activity, charsequence, 0).show();
                // Only mode 503 resets the selection on this path, and exitSelection is not called
                // here at all.
                if (activity.clipboardMode == 503) {
                    activity.resetSelection();
                }
                return;
            }

            // Dismisses the dialog, then always reloads and rebuilds breadcrumbs, with no
            // handleItemOpen attempt. obj is formatted into the toast before the selection is
            // exited and reset.
            case 224:
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                activity.reloadCurrent(null, true);
                activity.rebuildBreadcrumbs();
                Toast.makeText(activity, activity.getString(2131820730, message.obj), 0).show();
                activity.exitSelection();
                activity.resetSelection();
                return;

            // Uses the same clipboardMode-dependent refresh as case 232, then shows a toast built
            // from obj. The selection is reset but not exited.
            case 234:
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                if (activity.clipboardMode == 503) {
                    if (!activity.handleItemOpen(activity.findEntry(activity.selectionSource), 606, true)) {
                        activity.reloadCurrent(null, true);
                        activity.rebuildBreadcrumbs();
                    }
                } else {
                    activity.reloadCurrent(null, true);
                    activity.rebuildBreadcrumbs();
                }
                Toast.makeText(activity, activity.getString(2131820727, message.obj), 0).show();
                activity.resetSelection();
                return;

            // Reloads the listing but does not rebuild breadcrumbs, unlike cases 224 and 234. Then
            // it shows a toast built from obj and exits and resets the selection.
            case 254:
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                activity.reloadCurrent(null, true);
                Toast.makeText(activity, activity.getString(2131820753, message.obj), 0).show();
                activity.exitSelection();
                activity.resetSelection();
                return;

            // Hides progress indicator 0 and reloads. The toast string depends only on whether
            // arg1 equals 1.
            case 241:
                activity.showProgress(0, false);
                activity.reloadCurrent(null, true);
                Toast.makeText(activity, message.arg1 != 1 ? 2131820762 : 2131820764, 0).show();
                return;

            // The toast comes from a three-by-two choice. arg1 of -1, -2 or any other value picks
            // the row, and arg2 == 1 picks the column. For example, arg1 -2 with arg2 0 takes the
            // non-flag branch of the -2 row. i3 is reused to hold the chosen resource id.
            case 242: {
                activity.showProgress(0, false);
                activity.reloadCurrent(null, true);
                boolean flag3;
                int i3;
                if (message.arg2 == 1) {
                    flag3 = flag1;
                } else {
                    flag3 = false;
                }
                i3 = message.arg1;
                if (i3 == -1) {
                    if (flag3) {
                        i3 = 2131820745;
                    } else {
                        i3 = 2131820742;
                    }
                } else
                if (i3 == -2) {
                    if (flag3) {
                        i3 = 2131820744;
                    } else {
                        i3 = 2131820741;
                    }
                } else
                if (flag3) {
                    i3 = 2131820743;
                } else {
                    i3 = 2131820740;
                }
                Toast.makeText(activity, i3, 0).show();
                return;
            }

            // Hides indicator 0 and reloads with no toast.
            case 211:
                activity.showProgress(0, false);
                activity.reloadCurrent(null, true);
                return;

            // boxLoggedIn becomes true only for arg1 == 0. Cloud entries are then refreshed with
            // 702 and the entry list rebuilt, so the entry list reflects the new flag.
            case 101:
                if (message.arg1 != 0) {
                    flag1 = false;
                }
                activity.boxLoggedIn = flag1;
                activity.refreshCloudEntries(702);
                activity.rebuildEntryList();
                return;

            case 102:
                // Unlike cases 101 and 104, arg1 is not read, so this message always clears the
                // flag before refreshing with 702.
                activity.dropboxLoggedIn = false;
                activity.refreshCloudEntries(702);
                // Leaves storageType 3 after logout. It goes to the first entry item when
                // the drawer exists and the list is non-empty, and to a default AuthContext
                // otherwise. Element 0 must be a StorageRoot or the cast throws.
                if (activity.currentLocation.type == 3) {
                    if (activity.drawerLayout != null && !activity.entryItems.isEmpty()) {
                        FileItem fileentry1 = ((StorageRoot) activity.entryItems.get(0)).entry;
                        if (fileentry1.hasPathIds()) {
                            activity.navigateTo(new NavLocation(fileentry1.type, fileentry1.pathParts, fileentry1.pathIds), true);
                        } else {
                            activity.navigateTo(new NavLocation(fileentry1.type, fileentry1.path), true);
                        }
                    } else {
                        activity.navigateTo(new NavLocation(), true);
                    }
                }
                return;

            // Hides indicator 4. A location of type 4 is replaced by a default NavLocation before
            // the flag is cleared. The Intent in obj is then started for a result with request
            // code 1946, so obj must be an Intent or the cast throws.
            case 103:
                activity.showProgress(4, false);
                if (activity.currentLocation.type == 4) {
                    activity.navigateTo(new NavLocation(), true);
                }
                activity.googleDriveLoggedIn = false;
                activity.startActivityForResult((Intent) message.obj, 1946);
                return;

            // Same pattern as case 101 for oneDriveLoggedIn: true only when arg1 is 0, followed by
            // the entry refresh and rebuild.
            case 104:
                if (message.arg1 != 0) {
                    flag1 = false;
                }
                activity.oneDriveLoggedIn = flag1;
                activity.refreshCloudEntries(702);
                activity.rebuildEntryList();
                return;

            // Stops the document scan through its stopped flag and drops the reference, so a later
            // message cannot reach it. It then hides indicator 1 and passes obj and arg1 to
            // handleLoadResult.
            case 202:
                if (activity.documentScanTask != null) {
                    activity.documentScanTask.stopped = true;
                    activity.documentScanTask = null;
                }
                activity.showProgress(1, false);
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            // Codes 204 and 203 are a pair for boxLoadTask: both set aborted, drop the reference
            // and hide indicator 2, but only 203 passes a result on. The same pairing holds for
            // 206 and 205 (dropboxLoadTask, indicator 3), 208 and 207 (driveLoadTask with
            // cancelled, indicator 4), and 210 and 209 (oneDriveTask with failed, indicator 5).
            case 204:
                if (activity.boxLoadTask != null) {
                    activity.boxLoadTask.aborted = true;
                    activity.boxLoadTask = null;
                }
                activity.showProgress(2, false);
                return;

            case 203:
                if (activity.boxLoadTask != null) {
                    activity.boxLoadTask.aborted = true;
                    activity.boxLoadTask = null;
                }
                activity.showProgress(2, false);
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            case 205:
                if (activity.dropboxLoadTask != null) {
                    activity.dropboxLoadTask.aborted = true;
                    activity.dropboxLoadTask = null;
                }
                activity.showProgress(3, false);
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            // The local scan task is only dropped, not flagged, and no progress indicator is
            // hidden before its result is handled.
            case 201:
                activity.localScanTask = null;
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            case 206:
                if (activity.dropboxLoadTask != null) {
                    activity.dropboxLoadTask.aborted = true;
                    activity.dropboxLoadTask = null;
                }
                activity.showProgress(3, false);
                return;

            case 208:
                if (activity.driveLoadTask != null) {
                    activity.driveLoadTask.cancelled = true;
                    activity.driveLoadTask = null;
                }
                activity.showProgress(4, false);
                return;

            case 207:
                if (activity.driveLoadTask != null) {
                    activity.driveLoadTask.cancelled = true;
                    activity.driveLoadTask = null;
                }
                activity.showProgress(4, false);
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            case 210:
                if (activity.oneDriveTask != null) {
                    activity.oneDriveTask.failed = true;
                    activity.oneDriveTask = null;
                }
                activity.showProgress(5, false);
                return;

            case 209:
                if (activity.oneDriveTask != null) {
                    activity.oneDriveTask.failed = true;
                    activity.oneDriveTask = null;
                }
                activity.showProgress(5, false);
                activity.handleLoadResult((FileItem) message.obj, message.arg1);
                return;

            // Hides indicator 0 and shows a fixed toast, with no reload.
            case 212:
                activity.showProgress(0, false);
                Toast.makeText(activity, 2131820729, 0).show();
                return;

            // Shares the text in obj through a chooser for an ACTION_SEND text/plain intent with a
            // subject string. TextUtils.isEmpty treats null and "" alike, so either shows a toast
            // instead. The selection is exited only when the chooser started. If no activity
            // handles it, the ActivityNotFoundException is caught and a different toast is shown.
            case 213: {
                activity.showProgress(5, false);
                String s = (String) message.obj;
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(activity, 2131820746, 0).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.SUBJECT", activity.getString(2131821068)).putExtra("android.intent.extra.TEXT", s);
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(2131821069)));
                    activity.exitSelection();
                } catch (ActivityNotFoundException activitynotfoundexception) {
                    Toast.makeText(activity, 2131820586, 0).show();
                }
                return;
            }

            // Runs only if ads are on, so repeated 90001 messages do nothing after the first. The
            // layout is rebuilt, the list adapter is attached if the list has none, and then the
            // adapter, list style, view-mode toggles and path buttons are refreshed for the
            // current location.
            case 90001:
                if (!activity.adsEnabled) {
                    return;
                }
                activity.adsEnabled = false;
                activity.setupLayout();
                activity.updateEmptyView();
                if (activity.mainListView.getAdapter() == null) {
                    activity.mainListView.setAdapter(activity.fileListAdapter);
                }
                activity.refreshAdapterAndScroll();
                activity.handleListStyle(true);
                activity.setupViewModeToggles();
                activity.buildPathButtons(activity.currentLocation);
                return;

            // Runs only when ads are off and Utils.adFree is false. It then repeats the same
            // rebuild order as case 90001.
            case 90002:
                if (activity.adsEnabled || Utils.adFree) {
                    return;
                }
                activity.adsEnabled = true;
                activity.setupLayout();
                activity.updateEmptyView();
                if (activity.mainListView.getAdapter() == null) {
                    activity.mainListView.setAdapter(activity.fileListAdapter);
                }
                activity.refreshAdapterAndScroll();
                activity.handleListStyle(true);
                activity.setupViewModeToggles();
                activity.buildPathButtons(activity.currentLocation);
                // Removing before posting leaves at most one delayed show pending. It is posted
                // again only when Utils.isTablet is false and the activity is in portrait;
                // the delay is 5000 ms.
                uiHandler.removeCallbacks(adDelayedShowTask);
                if (!Utils.isTablet && activity.landscapeMode) {
                    uiHandler.postDelayed(adDelayedShowTask, 5000L);
                }
                return;

            // Parses obj as a URI string, keeps it in launchUri and passes it with errorMessage to
            // openFile. The parse and the field write come before indicator 5 is hidden.
            case 281:
                activity.launchUri = Uri.parse((String) message.obj);
                activity.openFile(activity.launchUri, activity.errorMessage, false);
                activity.showProgress(5, false);
                return;

            case 282:
                activity.showProgress(5, false);
                return;

            case 283:
                activity.launchUri = Uri.parse((String) message.obj);
                // Falls through so that 283 also hides progress indicator 5, like 284. When no app
                // can view the URI, a toast says so.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW").setData(activity.launchUri));
                } catch (ActivityNotFoundException activitynotfoundexception) {
                    Toast.makeText(activity, R.string.message_file_type_unknown, 0).show();
                }
                // fall through
            case 284:
                activity.showProgress(5, false);
                return;

            // Progress for progressDialog. An arg1 of -1 is a count-only update: the message
            // becomes a fixed string plus arg2 on a new line, and nothing else changes. Otherwise
            // arg1 is applied as progress only while dialogIndex is positive (set by cases 257 and
            // 256, reset to -1 by 256 and 258), obj becomes the message, and listings of type
            // below 2 are reloaded.
            case 255:
                if (activity.progressDialog == null) {
                    return;
                }
                if (message.arg1 == -1) {
                    activity.progressDialog.setMessage(activity.getString(2131821097) + "\n" + message.arg2);
                    return;
                }
                if (activity.dialogIndex > 0) {
                    activity.progressDialog.setProgress(message.arg1);
                }
                activity.progressDialog.setMessage((String) message.obj);
                if (activity.currentLocation.type < 2) {
                    activity.reloadCurrent(null, true);
                }
                return;

            case 291:
                activity.showProgress(5, false);
                return;

            // obj must be a LocalHttpServer. It is kept in httpServer, and the URL from getUrl()
            // is opened the same way case 281 opens a URI.
            case 301:
                activity.showProgress(5, false);
                activity.httpServer = (LocalHttpServer) message.obj;
                activity.launchUri = Uri.parse(activity.httpServer.getUrl());
                activity.openFile(activity.launchUri, activity.errorMessage, false);
                return;

            // Hides indicator 5 and shows a fixed toast.
            case 303:
                activity.showProgress(5, false);
                Toast.makeText(activity, 2131820728, 0).show();
                return;

            // Closes progressDialog first. A positive arg1 copies the list in obj into
            // mediaEntries and puts each relativePath into dialogChoices at the same index, so a
            // choice index in dialog 414 maps straight back to its entry. arg1 of zero or less, a
            // null list and an empty list all end in the same toast. In the last two cases
            // mediaEntries has already been overwritten with null or an empty array.
            case 262: {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                if (message.arg1 <= 0) {
                    Toast.makeText(activity, 2131821015, 0).show();
                    return;
                }
                ArrayList arraylist1 = (ArrayList) message.obj;
                if (arraylist1 == null) {
                    activity.mediaEntries = null;
                } else {
                    activity.mediaEntries = (FileEntry[]) arraylist1.toArray(new FileEntry[0]);
                }
                if (activity.mediaEntries == null || activity.mediaEntries.length <= 0) {
                    Toast.makeText(activity, 2131821015, 0).show();
                    return;
                }
                activity.dialogChoices = new CharSequence[activity.mediaEntries.length];
                for (int l1 = 0; l1 < activity.mediaEntries.length; l1++) {
                    activity.dialogChoices[l1] = activity.mediaEntries[l1].relativePath;
                }

                activity.showDialog(414);
                return;
            }

            // Status text for progressDialog. The first line formats obj, or uses a fixed string
            // when obj is null, and the second line formats arg1. Nothing happens when the dialog
            // is null.
            case 261:
                if (activity.progressDialog != null) {
                    String s1;
                    if (message.obj != null) {
                        s1 = activity.getString(2131821013, message.obj);
                    } else {
                        s1 = activity.getString(2131821012);
                    }
                    activity.progressDialog.setMessage(new StringBuilder(s1).append("\n").append(activity.getString(2131821014, message.arg1)).toString());
                }
                return;

            // Same arg1 layout as case 231, except that the reload for listings of type below 2
            // runs on secondary progress updates (arg1 4) rather than on main progress (arg1 1).
            case 251:
                if (activity.operationDialog != null) {
                    int i1 = message.arg1;
                    if (i1 != 1) {
                        if (i1 == 2) {
                            activity.operationDialog.setMessage((String) message.obj);
                        } else
                        if (i1 == 3) {
                            activity.operationDialog.setSecondaryMax(((Long) message.obj).intValue());
                        } else
                        if (i1 == 4) {
                            activity.operationDialog.setSecondaryProgress(((Long) message.obj).intValue());
                            if (activity.currentLocation.type < 2) {
                                activity.reloadCurrent(null, true);
                            }
                        }
                    } else {
                        activity.operationDialog.setProgressValue(message.arg2);
                        activity.operationDialog.setMessage((String) message.obj);
                    }
                }
                return;

            // Here the selection is exited before the reload. The toast uses the same zero, all or
            // partial split on checkedCount with its own three strings, and resetSelection is not
            // called.
            case 252: {
                if (activity.operationDialog != null) {
                    activity.operationDialog.dismiss();
                    activity.operationDialog = null;
                }
                activity.exitSelection();
                activity.reloadCurrent(null, true);
                CharSequence charsequence3;
                if (activity.checkedCount == 0) {
                    charsequence3 = activity.getString(2131821103, activity.selectedCount);
                } else {
                    int j3 = activity.checkedCount;
                    int l3 = activity.selectedCount;
                    if (j3 == l3) {
                        charsequence3 = activity.getString(2131821105, j3);
                    } else {
                        charsequence3 = activity.getString(2131821104, l3 - j3, activity.checkedCount);
                    }
                }
                Toast.makeText(activity, charsequence3, 0).show();
                return;
            }

            // Only rebuilds the entry list.
            case 271:
                activity.rebuildEntryList();
                return;

            // Fills one detail row chosen by arg2, only while previewView exists. 0 passes arg1
            // and the Long in obj to field 1, and 1 passes the Long to field 5. 2 passes obj, or a
            // fallback string when obj is null, to field 3. 3 and 4 set text fields 6 and 7. Any
            // other arg2 does nothing.
            case 272:
                if (activity.previewView != null) {
                    int k1 = message.arg2;
                    switch (k1) {
                        default:
                            return;

                        case 2:
                            String s4;
                            if (message.obj == null) {
                                s4 = activity.getString(2131820842);
                            } else {
                                s4 = (String) message.obj;
                            }
                            activity.fillDetailField(3, 2131820835, s4, -1L);
                            activity.updateDetailViews(3);
                            return;

                        case 1:
                            activity.fillDetailField(5, -1, null, (Long) message.obj);
                            activity.updateDetailViews(5);
                            return;

                        case 0:
                            activity.fillDetailField(1, message.arg1, null, (Long) message.obj);
                            activity.updateDetailViews(1);
                            return;

                        case 3:
                            activity.setDetail(6, (String) message.obj);
                            activity.updateDetailViews(6);
                            return;

                        case 4:
                            activity.setDetail(7, (String) message.obj);
                            // Only case 4 breaks out of the inner switch. Every other case
                            // returns, so the update call below runs only for field 7.
                            break;
                    }
                    activity.updateDetailViews(7);
                }
                return;

            // Stores a positive arg2 in dialogIndex when arg1 is -1, which lets case 255 start
            // applying progress. Any other combination leaves dialogIndex unchanged.
            case 257:
                if (message.arg1 == -1 && message.arg2 > 0) {
                    activity.dialogIndex = message.arg2;
                }
                return;

            // Ends an unzipTask run: closes progressDialog, drops the task, resets dialogIndex to
            // -1 and refreshes entries, the list and the listing. The toast then depends on arg1:
            // -4 formats obj, or uses a fixed string when obj is null; -3 and -2 share one string;
            // any other value gets a third.
            case 258: {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.unzipTask = null;
                activity.dialogIndex = -1;
                activity.refreshCloudEntries(702);
                activity.rebuildEntryList();
                activity.reloadCurrent(null, true);
                CharSequence charsequence4;
                if (message.arg1 == -4) {
                    if (message.obj == null) {
                        charsequence4 = activity.getString(2131820750);
                    } else {
                        charsequence4 = activity.getString(2131820749, message.obj);
                    }
                } else
                if (message.arg1 == -3 || message.arg1 == -2) {
                    charsequence4 = activity.getString(2131820752);
                } else {
                    charsequence4 = activity.getString(2131820748);
                }
                Toast.makeText(activity, charsequence4, 0).show();
                return;
            }

            // An arg1 of -1 returns after storing obj in pendingName and arg2 in dialogIndex and
            // showing dialog 405. The refresh and the toast below are skipped, and dialogIndex is
            // left at arg2 instead of being reset. unzipTask is cleared in this branch too.
            case 256: {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.unzipTask = null;
                if (message.arg1 == -1) {
                    activity.pendingName = (String) message.obj;
                    activity.dialogIndex = message.arg2;
                    activity.showDialog(405);
                    return;
                }
                activity.dialogIndex = -1;
                activity.refreshCloudEntries(702);
                activity.rebuildEntryList();
                activity.reloadCurrent(null, true);
                // Here arg2 > 0 is the gate for the string list in obj, joined as in case 232,
                // while arg1 is the count formatted into the closing toast.
                if (message.arg2 > 0) {
                    ArrayList arraylist = (ArrayList) message.obj;
                    StringBuilder stringbuilder = new StringBuilder();
                    if (activity.overwritePaste) {
                        stringbuilder.append(activity.getString(2131820696));
                    } else {
                        stringbuilder.append(activity.getString(2131820701));
                    }
                    int size = arraylist.size();
                    for (int k = 0; k < size; k++) {
                        String s3 = (String) arraylist.get(k);
                        stringbuilder.append("\n");
                        stringbuilder.append(s3);
                    }
                    activity.pendingName = stringbuilder.toString();
                    activity.showDialog(402);
                }
                Toast.makeText(activity, activity.getString(2131821094, message.arg1), 0).show();
                return;
            }

            default:
                return;
        }
    }

    /**
     * Mode 1 handler bound to the calling thread's looper. requireNonNull throws
     * NullPointerException when that thread has no looper.
     */
    public ActivityHandler(MainActivity activity) {
        super(Objects.requireNonNull(Looper.myLooper()));
        mode = 1;
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        // z1 is the constant true, used by cases 101, 104 and 242 in the same way flag1 is used in
        // processMessage.
        int currentMode = mode;
        boolean z1 = true;

        // In mode 0, codes -1, -2 and -3 are the values of DialogInterface.BUTTON_POSITIVE,
        // BUTTON_NEGATIVE and BUTTON_NEUTRAL. obj must be the OnClickListener, which is called
        // with the referenced dialog and that button. Code 1 dismisses the DialogInterface carried
        // in obj, and other codes are ignored.
        if (currentMode == 0) {
            switch (message.what) {
                case -3:
                case -2:
                case -1:
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) activityRef.get(), message.what);
                    break;
                case 1:
                    ((DialogInterface) message.obj).dismiss();
                    break;
            }
            return;
        }

        // Mode 1 delegates. Any mode other than 0 or 1 takes the MainTvActivity path below.
        if (currentMode == 1) {
            processMessage(message);
            return;
        }

        // Mode 2 follows processMessage case by case using the TV activity's members: copyProgress
        // for operation progress, searchProgress for progressDialog, operationState for
        // clipboardMode, lastSelectedIndex for dialogIndex, and reloadCurrentFolder and
        // rebuildQuickAccess for the refreshes. Cases end with break, and an unknown code falls
        // out of the switch.
        MainTvActivity activity = (MainTvActivity) activityRef.get();
        if (activity == null) {
            return;
        }

        switch (message.what) {
            // Dismisses copyProgress, then always reloads and rebuilds quick access. The toast
            // formats obj before selection mode is exited and the search state is reset.
            case 224: {
                Dialog dialog1 = activity.copyProgress;
                if (dialog1 != null) {
                    dialog1.dismiss();
                    activity.copyProgress = null;
                }
                activity.reloadCurrentFolder(null, true);
                activity.rebuildQuickAccess();
                Toast.makeText(activity, activity.getString(2131820730, message.obj), 0).show();
                activity.exitSelectionMode();
                activity.resetSearchState();
                break;
            }

            // When operationState is 503, the refresh goes through handleEntryClick with 606 on
            // the entry for selectedEntry and falls back only when that returns false. Other
            // states refresh directly. Only the search state is reset afterwards.
            case 234: {
                Dialog dialog4 = activity.copyProgress;
                if (dialog4 != null) {
                    dialog4.dismiss();
                    activity.copyProgress = null;
                }
                if (activity.operationState == 503) {
                    if (!activity.handleEntryClick(activity.findEntryForPath(activity.selectedEntry), 606, true)) {
                        activity.reloadCurrentFolder(null, true);
                        activity.rebuildQuickAccess();
                    }
                } else {
                    activity.reloadCurrentFolder(null, true);
                    activity.rebuildQuickAccess();
                }
                Toast.makeText(activity, activity.getString(2131820727, message.obj), 0).show();
                activity.resetSearchState();
                break;
            }

            // Same arg1 layout as the phone path. 1 sets main progress and the message and reloads
            // folders of type below 2. 3 and 4 take their value from a Long in obj, truncated by
            // intValue.
            case 231:
                if (activity.copyProgress != null) {
                    switch (message.arg1) {
                        default:
                            break;
                        case 1:
                            activity.copyProgress.setProgressValue(message.arg2);
                            activity.copyProgress.setMessage((String) message.obj);
                            if (activity.currentPath.type < 2) {
                                activity.reloadCurrentFolder(null, true);
                            }
                            break;

                        case 2:
                            activity.copyProgress.setMessage((String) message.obj);
                            break;

                        case 3:
                            activity.copyProgress.setSecondaryMax(((Long) message.obj).intValue());
                            break;

                        case 4:
                            activity.copyProgress.setSecondaryProgress(((Long) message.obj).intValue());
                            break;
                    }
                }
                break;

            // Completion of a clipboard run, in the same order as the phone case 232: refresh,
            // then the optional list dialog 402, the count toast, and the reset in state 503.
            case 232: {
                Dialog dialog = activity.copyProgress;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.copyProgress = null;
                }
                if (activity.operationState == 503) {
                    if (!activity.handleEntryClick(activity.findEntryForPath(activity.selectedEntry), 606, true)) {
                        activity.reloadCurrentFolder(null, true);
                        activity.rebuildQuickAccess();
                    }
                } else {
                    activity.reloadCurrentFolder(null, true);
                    activity.rebuildQuickAccess();
                }
                // A positive arg1 means obj is a list of strings. It is joined under a heading
                // chosen by overwritePasteFiles, one entry per line, into pendingName before
                // dialog 402 is shown.
                if (message.arg1 > 0) {
                    ArrayList arraylist1 = (ArrayList) message.obj;
                    StringBuilder stringbuilder1 = new StringBuilder();
                    if (activity.overwritePasteFiles) {
                        stringbuilder1.append(activity.getString(2131820696));
                    } else {
                        stringbuilder1.append(activity.getString(2131820701));
                    }
                    int size = arraylist1.size();
                    for (int k = 0; k < size; k++) {
                        String s1 = (String) arraylist1.get(k);
                        stringbuilder1.append("\n");
                        stringbuilder1.append(s1);
                    }

                    activity.pendingName = stringbuilder1.toString();
                    activity.showDialog(402);
                }
                CharSequence obj2;
                // operationState 502 picks one string family and any other state the second.
                // Within each family, zero checked formats selectedCount, all checked formats
                // checkedCount, and a partial result formats the difference and checkedCount, for
                // example 6 and 2 gives 4 and 2.
                if (activity.checkedCount == 0) {
                    if (activity.operationState == 502) {
                        obj2 = activity.getString(2131820692, activity.selectedCount);
                    } else {
                        obj2 = activity.getString(2131820902, activity.selectedCount);
                    }
                } else {
                    int i2 = activity.checkedCount;
                    int k = activity.selectedCount;
                    if (i2 == k) {
                        if (activity.operationState == 502) {
                            obj2 = activity.getString(2131820694, i2);
                        } else {
                            obj2 = activity.getString(2131820904, i2);
                        }
                    } else
                    if (activity.operationState == 502) {
                        obj2 = activity.getString(2131820693, k - i2, activity.checkedCount);
                    } else {
                        obj2 = activity.getString(2131820903, k - i2, activity.checkedCount);
                    }
                }
                Toast.makeText(activity, obj2, 0).show();
                if (activity.operationState == 503) {
                    activity.resetSearchState();
                }
                break;
            }

            // Hides indicator 0, reloads, and chooses the toast by whether arg1 equals 1.
            case 241:
                activity.showProgress(0, false);
                activity.reloadCurrentFolder(null, true);
                Toast.makeText(activity, message.arg1 != 1 ? 2131820762 : 2131820764, 0).show();
                break;

            // Same three-by-two choice as the phone case: arg1 of -1, -2 or any other value picks
            // the row, and arg2 == 1 the column. For example, arg1 5 with arg2 1 takes the last
            // flagged branch.
            case 242: {
                activity.showProgress(0, false);
                activity.reloadCurrentFolder(null, true);
                int i = message.arg1;
                boolean flag6;
                int i1;
                if (message.arg2 == 1) {
                    flag6 = z1;
                } else {
                    flag6 = false;
                }
                if (i == -1) {
                    if (flag6) {
                        i1 = 2131820745;
                    } else {
                        i1 = 2131820742;
                    }
                } else
                if (i == -2) {
                    if (flag6) {
                        i1 = 2131820744;
                    } else {
                        i1 = 2131820741;
                    }
                } else
                if (flag6) {
                    i1 = 2131820743;
                } else {
                    i1 = 2131820740;
                }
                Toast.makeText(activity, i1, 0).show();
                break;
            }

            // Like case 231, but the reload for folders of type below 2 runs on secondary progress
            // (arg1 4), not on main progress.
            case 251:
                if (activity.copyProgress != null) {
                    switch (message.arg1) {
                        default:
                            break;
                        case 1:
                            activity.copyProgress.setProgressValue(message.arg2);
                            activity.copyProgress.setMessage((String) message.obj);
                            break;

                        case 2:
                            activity.copyProgress.setMessage((String) message.obj);
                            break;

                        case 3:
                            activity.copyProgress.setSecondaryMax(((Long) message.obj).intValue());
                            break;
                        case 4:
                            activity.copyProgress.setSecondaryProgress(((Long) message.obj).intValue());
                            if (activity.currentPath.type < 2) {
                                activity.reloadCurrentFolder(null, true);
                            }
                            break;
                    }
                }
                break;

            // Selection mode is exited before the reload, and the toast uses the same zero, all or
            // partial split with this operation's strings. The search state is left untouched.
            case 252: {
                Dialog dialog2 = activity.copyProgress;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    activity.copyProgress = null;
                }
                activity.exitSelectionMode();
                activity.reloadCurrentFolder(null, true);
                CharSequence obj4;
                if (activity.checkedCount == 0) {
                    obj4 = activity.getString(2131821103, activity.selectedCount);
                } else {
                    int k3 = activity.checkedCount;
                    int k1 = activity.selectedCount;
                    if (k3 == k1) {
                        obj4 = activity.getString(2131821105, k3);
                    } else {
                        obj4 = activity.getString(2131821104, k1 - k3, activity.checkedCount);
                    }
                }
                Toast.makeText(activity, obj4, 0).show();
                break;
            }

            // Here arg1 values 3 and 4 read arg2 directly instead of a Long in obj.
            case 221:
                if (activity.copyProgress != null) {
                    switch (message.arg1) {
                        default:
                            break;

                        case 1:
                            activity.copyProgress.setProgressValue(message.arg2);
                            activity.copyProgress.setMessage((String) message.obj);
                            if (activity.currentPath.type < 2) {
                                activity.reloadCurrentFolder(null, true);
                            }
                            break;

                        case 2:
                            activity.copyProgress.setMessage((String) message.obj);
                            break;

                        case 3:
                            activity.copyProgress.setSecondaryMax(message.arg2);
                            break;

                        case 4:
                            activity.copyProgress.setSecondaryProgress(message.arg2);
                            break;
                    }
                }
                break;

            // Completion paired with code 605. handleEntryClick gets the entry for currentPath,
            // and the folder reload and quick-access rebuild run only when it returns false.
            case 222: {
                Dialog dialog3 = activity.copyProgress;
                if (dialog3 != null) {
                    dialog3.dismiss();
                    activity.copyProgress = null;
                }
                if (!activity.handleEntryClick(activity.findEntryForPath(activity.currentPath), 605, true)) {
                    activity.reloadCurrentFolder(null, true);
                    activity.rebuildQuickAccess();
                }
                // Counts are read for the toast before exitSelectionMode and resetSearchState run
                // below.
                if (activity.checkedCount == 0) {
                    Toast.makeText(activity, activity.getString(2131820712, activity.selectedCount), 0).show();
                } else {
                    int l2 = activity.checkedCount;
                    int l1 = activity.selectedCount;
                    CharSequence obj5;
                    if (l2 == l1) {
                        obj5 = activity.getString(2131820714, l2);
                    } else {
                        obj5 = activity.getString(2131820713, l1 - l2, activity.checkedCount);
                    }
                    Toast.makeText(activity, obj5, 0).show();
                }

                activity.exitSelectionMode();
                activity.resetSearchState();
                break;
            }

            // Hides indicator 0 and reloads with no toast.
            case 211:
                activity.showProgress(0, false);
                activity.reloadCurrentFolder(null, true);
                break;

            case 212:
                activity.showProgress(0, false);
                Toast.makeText(activity, 2131820729, 0).show();
                break;

            // Shares the text in obj through an ACTION_SEND text/plain chooser. Empty or null text
            // gives a toast instead, and selection mode is exited only after the chooser starts.
            case 213: {
                activity.showProgress(5, false);
                String s = (String) message.obj;
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(activity, 2131820746, 0).show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.SUBJECT", activity.getString(2131821068)).putExtra("android.intent.extra.TEXT", s);
                    try {
                        activity.startActivity(Intent.createChooser(intent, activity.getString(2131821069)));
                        activity.exitSelectionMode();
                    } catch (ActivityNotFoundException activitynotfoundexception) {
                        Toast.makeText(activity, 2131820586, 0).show();
                        // Returning here instead of breaking has the same effect, because nothing
                        // follows the switch.
                        return;
                    }
                }
                break;
            }

            case 102:
                // arg1 is not read, so the flag is always cleared. addRootsPlaceholder(702) is
                // called at the point where the phone path calls refreshCloudEntries.
                activity.dropboxLogin = false;
                activity.addRootsPlaceholder(702);
                FileItem entry2;
                if (activity.currentPath.type == 3) {
                    // Unlike the phone path, there is no drawer check. Only a non-empty list
                    // sends navigation to element 0, which must be a StorageRoot.
                    if (!activity.entries.isEmpty()) {
                        entry2 = ((StorageRoot) activity.entries.get(0)).entry;
                        if (entry2.hasPathIds()) {
                            activity.navigateTo(new NavLocation(entry2.type, entry2.pathParts, entry2.pathIds), true);
                        } else {
                            activity.navigateTo(new NavLocation(entry2.type, entry2.path), true);
                        }
                    } else {
                        activity.navigateTo(new NavLocation(), true);
                    }
                }
                break;

            case 101:
                // boxLogin is true only for arg1 == 0. Roots and bookmark entries are then
                // refreshed, with addBookmarkEntries called where the phone path rebuilds its
                // entry list.
                activity.boxLogin = message.arg1 != 0 ? false : z1;
                activity.addRootsPlaceholder(702);
                activity.addBookmarkEntries();
                break;

            // Hides indicator 4 and leaves a type-4 path for a default NavLocation. It then clears
            // googleDriveLogin and starts the Intent in obj for a result with request code 1946.
            case 103:
                activity.showProgress(4, false);
                if (activity.currentPath.type == 4) {
                    activity.navigateTo(new NavLocation(), true);
                }
                activity.googleDriveLogin = false;
                activity.startActivityForResult((Intent) message.obj, 1946);
                break;

            case 104:
                // oneDriveLogin follows the same rule as boxLogin: true only when arg1 is 0.
                activity.oneDriveLogin = message.arg1 != 0 ? false : z1;
                activity.addRootsPlaceholder(702);
                activity.addBookmarkEntries();
                break;

            case 201:
                // The local scan reference is dropped without flagging, and the result goes to
                // handleEntryResult with no progress indicator hidden.
                activity.localScanTask = null;
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 204:
                // Codes 204 and 203 pair on boxTask: both abort it, drop it and hide indicator 2,
                // and only 203 passes a result on. The same pairing holds for 206 and 205 on
                // dropboxTask, 208 and 207 on googleDriveTask, and 210 and 209 on oneDriveTask.
                if (activity.boxTask != null) {
                    activity.boxTask.aborted = true;
                    activity.boxTask = null;
                }
                activity.showProgress(2, false);
                break;

            case 203:
                if (activity.boxTask != null) {
                    activity.boxTask.aborted = true;
                    activity.boxTask = null;
                }
                activity.showProgress(2, false);
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 202:
                // Stops documentTask through stopped, then hides indicator 1 and handles the
                // result in obj with arg1.
                if (activity.documentTask != null) {
                    activity.documentTask.stopped = true;
                    activity.documentTask = null;
                }
                activity.showProgress(1, false);
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 206:
                if (activity.dropboxTask != null) {
                    activity.dropboxTask.aborted = true;
                    activity.dropboxTask = null;
                }
                activity.showProgress(3, false);
                break;

            case 205:
                if (activity.dropboxTask != null) {
                    activity.dropboxTask.aborted = true;
                    activity.dropboxTask = null;
                }
                activity.showProgress(3, false);
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 208:
                if (activity.googleDriveTask != null) {
                    activity.googleDriveTask.cancelled = true;
                    activity.googleDriveTask = null;
                }
                activity.showProgress(4, false);
                break;

            case 207:
                if (activity.googleDriveTask != null) {
                    activity.googleDriveTask.cancelled = true;
                    activity.googleDriveTask = null;
                }
                activity.showProgress(4, false);
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 210:
                if (activity.oneDriveTask != null) {
                    activity.oneDriveTask.failed = true;
                    activity.oneDriveTask = null;
                }
                activity.showProgress(5, false);
                break;

            case 209:
                if (activity.oneDriveTask != null) {
                    activity.oneDriveTask.failed = true;
                    activity.oneDriveTask = null;
                }
                activity.showProgress(5, false);
                activity.handleEntryResult((FileItem) message.obj, message.arg1);
                break;

            case 90001:
                // Unlike the phone path, this one reattaches itemClickListener, refreshes
                // adapters, grid and storage tabs, and has no empty-view update. It acts only when
                // ads were on, so a repeated message does nothing.
                if (activity.adsEnabled) {
                    activity.adsEnabled = false;
                    activity.setupLayout();
                    if (activity.listView.getAdapter() == null) {
                        activity.listView.setAdapter(activity.entryAdapter);
                    }
                    activity.listView.setOnItemClickListener(activity.itemClickListener);
                    activity.refreshAdapters();
                    activity.setupGrid();
                    activity.setupStorageTabs();
                    activity.buildCrumbs(activity.currentPath);
                    // The column widths are measured once the new layout is drawn.
                    activity.handler.postDelayed(activity.uiHandler, 100L);
                }
                break;

            case 90002:
                // Runs only when ads are off and Utils.adFree is false, and then repeats the 90001
                // rebuild sequence with ads enabled.
                if (!activity.adsEnabled && !Utils.adFree) {
                    activity.adsEnabled = true;
                    activity.setupLayout();
                    if (activity.listView.getAdapter() == null) {
                        activity.listView.setAdapter(activity.entryAdapter);
                    }
                    activity.listView.setOnItemClickListener(activity.itemClickListener);
                    activity.refreshAdapters();
                    activity.setupGrid();
                    activity.setupStorageTabs();
                    activity.buildCrumbs(activity.currentPath);
                    // The column widths are measured once the new layout is drawn.
                    activity.handler.postDelayed(activity.uiHandler, 100L);
                }
                break;

            case 254: {
                // Reloads the folder without rebuilding quick access. The toast then formats obj,
                // selection mode is exited and the search state is reset.
                Dialog dialog5 = activity.copyProgress;
                if (dialog5 != null) {
                    dialog5.dismiss();
                    activity.copyProgress = null;
                }
                activity.reloadCurrentFolder(null, true);
                Toast.makeText(activity, activity.getString(2131820753, message.obj), 0).show();
                activity.exitSelectionMode();
                activity.resetSearchState();
                break;
            }

            case 255:
                // searchProgress stands in for progressDialog here. arg1 -1 shows only the found
                // count from arg2, and other values apply arg1 as progress only while
                // lastSelectedIndex is positive.
                if (activity.searchProgress != null) {
                    int arg1 = message.arg1;
                    if (arg1 == -1) {
                        activity.searchProgress.setMessage(activity.getString(R.string.file_search_info) + "\n" + message.arg2);
                    } else {
                        if (activity.lastSelectedIndex > 0) {
                            activity.searchProgress.setProgress(arg1);
                        }
                        activity.searchProgress.setMessage((String) message.obj);
                        if (activity.currentPath.type < 2) {
                            activity.reloadCurrentFolder(null, true);
                        }
                    }
                }
                break;

            case 256: {
                // arg1 -1 stores obj in pendingName and arg2 in lastSelectedIndex, shows dialog
                // 405 and skips all refreshes. unzipTask is cleared on both branches.
                Dialog dialog6 = activity.searchProgress;
                if (dialog6 != null) {
                    dialog6.dismiss();
                    activity.searchProgress = null;
                }
                activity.unzipTask = null;
                if (message.arg1 == -1) {
                    activity.pendingName = (String) message.obj;
                    activity.lastSelectedIndex = message.arg2;
                    activity.showDialog(405);
                    break;
                }
                activity.lastSelectedIndex = -1;
                activity.addRootsPlaceholder(702);
                activity.addBookmarkEntries();
                activity.reloadCurrentFolder(null, true);
                // arg2 > 0 gates the string list in obj for dialog 402, while arg1 is the count
                // formatted into the final toast.
                if (message.arg2 > 0) {
                    ArrayList arraylist2 = (ArrayList) message.obj;
                    StringBuilder stringbuilder2 = new StringBuilder();
                    if (activity.overwritePasteFiles) {
                        stringbuilder2.append(activity.getString(2131820696));
                    } else {
                        stringbuilder2.append(activity.getString(2131820701));
                    }
                    int size = arraylist2.size();
                    for (int k = 0; k < size; k++) {
                        String s5 = (String) arraylist2.get(k);
                        stringbuilder2.append("\n");
                        stringbuilder2.append(s5);
                    }
                    activity.pendingName = stringbuilder2.toString();
                    activity.showDialog(402);
                }
                Toast.makeText(activity, activity.getString(2131821094, message.arg1), 0).show();
                break;
            }

            case 257:
                // Records a positive arg2 as lastSelectedIndex when arg1 is -1. This is the value
                // case 255 checks before applying progress.
                if (message.arg1 == -1 && message.arg2 > 0) {
                    activity.lastSelectedIndex = message.arg2;
                }
                break;

            case 258: {
                // Closes searchProgress, drops unzipTask, resets lastSelectedIndex to -1 and
                // refreshes. The toast then follows the -4, then -3 or -2, then default order,
                // with obj formatted only in the -4 case when it is present.
                Dialog dialog7 = activity.searchProgress;
                if (dialog7 != null) {
                    dialog7.dismiss();
                    activity.searchProgress = null;
                }
                activity.unzipTask = null;
                activity.lastSelectedIndex = -1;
                activity.addRootsPlaceholder(702);
                activity.addBookmarkEntries();
                activity.reloadCurrentFolder(null, true);
                CharSequence obj6;
                if (message.arg1 == -4) {
                    if (message.obj == null) {
                        obj6 = activity.getString(2131820750);
                    } else {
                        obj6 = activity.getString(2131820749, message.obj);
                    }
                } else
                if (message.arg1 == -3 || message.arg1 == -2) {
                    obj6 = activity.getString(2131820752);
                } else {
                    obj6 = activity.getString(2131820748);
                }
                Toast.makeText(activity, obj6, 0).show();
                break;
            }

            case 281:
                // Stores the parsed URI from obj in pendingUri and opens it with lastError before
                // indicator 5 is hidden.
                activity.pendingUri = Uri.parse((String) message.obj);
                activity.openFileWith(activity.pendingUri, activity.lastError, false);
                activity.showProgress(5, false);
                break;

            case 282:
                activity.showProgress(5, false);
                break;

            case 283:
                activity.pendingUri = Uri.parse((String) message.obj);
                // Falls through so that 283 also hides progress indicator 5. When no app can view
                // the URI, a toast says so.
                try {
                    activity.startActivity((new Intent("android.intent.action.VIEW")).setData(activity.pendingUri));
                } catch (ActivityNotFoundException activitynotfoundexception) {
                    Toast.makeText(activity, R.string.message_file_type_unknown, 0).show();
                }
                // fall through
            case 284:
                activity.showProgress(5, false);
                break;

            case 291:
                activity.showProgress(5, false);
                break;

            case 301:
                // obj must be a LocalHttpServer. Its URL becomes pendingUri and is opened as in
                // case 281.
                activity.showProgress(5, false);
                activity.httpServer = (LocalHttpServer) message.obj;
                activity.pendingUri = Uri.parse(activity.httpServer.getUrl());
                activity.openFileWith(activity.pendingUri, activity.lastError, false);
                break;

            case 303:
                activity.showProgress(5, false);
                Toast.makeText(activity, 2131820728, 0).show();
                break;

            case 262:
                // A positive arg1 copies the list in obj into pendingFiles and each relativePath
                // into dialogItems at the same index for dialog 414. arg1 of zero or less, a null
                // list or an empty list each end in the same toast.
                if (activity.searchProgress != null) {
                    activity.searchProgress.dismiss();
                    activity.searchProgress = null;
                }
                if (message.arg1 <= 0) {
                    Toast.makeText(activity, 2131821015, 0).show();
                } else {
                    ArrayList arraylist = (ArrayList) message.obj;
                    if (arraylist == null) {
                        activity.pendingFiles = null;
                    } else {
                        activity.pendingFiles = (FileEntry[]) arraylist.toArray(new FileEntry[0]);
                    }
                    if (activity.pendingFiles == null || activity.pendingFiles.length <= 0) {
                        Toast.makeText(activity, 2131821015, 0).show();
                    } else {
                        activity.dialogItems = new CharSequence[activity.pendingFiles.length];
                        for (int i3 = 0; i3 < activity.pendingFiles.length; i3++) {
                            activity.dialogItems[i3] = activity.pendingFiles[i3].relativePath;
                        }

                        activity.showDialog(414);
                    }
                }
                break;

            case 261:
                // First line formats obj, or a fixed string when obj is null. The second line
                // formats arg1 through R.string.search_found. Nothing happens when searchProgress
                // is null.
                if (activity.searchProgress != null) {
                    String s2;
                    if (message.obj != null) {
                        s2 = activity.getString(2131821013, message.obj);
                    } else {
                        s2 = activity.getString(2131821012);
                    }
                    activity.searchProgress.setMessage(new StringBuilder(s2).append("\n").append(activity.getString(R.string.search_found, message.arg1)).toString());
                }
                break;

            case 271:
                // Refreshes only the bookmark entries.
                activity.addBookmarkEntries();
                break;

            case 272:
                // Same arg2 mapping as the phone case 272, applied to detailView. Here every case
                // updates its own field directly, including case 4.
                if (activity.detailView != null) {
                    switch (message.arg2) {
                        default:
                            break;
                        case 2:
                            activity.setDetailValue(3, 2131820835, message.obj == null ? activity.getString(2131820842) : (String) message.obj, -1L);
                            activity.updateDetailView(3);
                            break;
                        case 0:
                            activity.setDetailValue(1, message.arg1, null, (Long) message.obj);
                            activity.updateDetailView(1);
                            break;
                        case 1:
                            activity.setDetailValue(5, -1, null, (Long) message.obj);
                            activity.updateDetailView(5);
                            break;
                        case 3:
                            activity.setDetailText(6, (String) message.obj);
                            activity.updateDetailView(6);
                            break;
                        case 4:
                            activity.setDetailText(7, (String) message.obj);
                            activity.updateDetailView(7);
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Mode 2 handler bound to the calling thread's looper, which must exist or requireNonNull
     * throws.
     */
    public ActivityHandler(MainTvActivity activity) {
        super(Objects.requireNonNull(Looper.myLooper()));
        mode = 2;
        activityRef = new WeakReference(activity);
    }

}
