/*
 * Gathers account and size information for one file item on a background thread and sends it to a
 * Handler. For cloud types it first acquires the service client or session, retrying up to 15
 * times, and posts the owner name and free space. It then picks a SizeCounter by type and runs
 * measure. Unless the scan was cancelled, it posts the final count and total. The started flags
 * and boxSession record what was acquired, so releaseResources frees each global client once on
 * every exit path.
 */
package app.box;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxUser;
import com.dropbox.core.DbxApiException;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.DbxUserUsersRequests;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.SpaceAllocation;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.User;
import com.onedrive.sdk.extensions.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import app.drive.DispatchTask;
import app.drive.DriveHelper;
import app.cloud.OneDriveManager;
import app.dropbox.DropboxApi;
import callback.RequestCallback;
import ralvorio.BoxApi;
import net.pelneza.filemanagerex.Utils;

public final class InfoCollectorThread extends Thread {
    public final Activity activity;
    public final FileItem entry;
    public Handler handler;
    public BoxSession boxSession;
    /**
     * Each flag marks a global client acquired by this thread, so releaseResources releases it
     * only once.
     */
    public boolean dropboxStarted = false,
            googleStarted = false,
            oneDriveStarted = false,
            cancelled = false;

    public final BoxApi boxHelper;
    public final DropboxApi dropboxHelper;
    public final DriveHelper googleHelper;
    public final OneDriveManager oneDriveHelper;
    /**
     * Passed to every acquire call made during login.
     */
    public final DispatchTask retryTask = new DispatchTask(this, 23);

    /**
     * Time of the last progress message in ms; DriveFileScanner updates it to limit how often
     * progress is posted.
     */
    public long lastUpdate;

    /**
     * Nulls handler first; postResult dereferences handler, so it must not be called after this
     * runs.
     */
    public final void releaseResources() {
        handler = null;

        // Box has no started flag; a non-null session marks an acquired one.
        if (boxSession != null) {
            BoxApi.releaseSession(4);
            boxSession = null;
        }

        if (dropboxStarted) {
            DropboxApi.releaseClient(3);
            dropboxStarted = false;
        }

        if (googleStarted) {
            DriveHelper.releaseGeneration(4);
            googleStarted = false;
        }

        if (oneDriveStarted) {
            OneDriveManager.releaseClient(4);
            oneDriveStarted = false;
        }
    }

    /**
     * The service helpers are read from Utils.instance here, so they must exist before the thread
     * is created.
     */
    public InfoCollectorThread(Activity activity, FileItem fileItem, Handler handler) {
        super("Collect File Information");

        this.activity = activity;
        this.entry = fileItem;
        this.handler = handler;

        Utils app = Utils.instance;
        boxHelper = app.boxManager;
        dropboxHelper = app.dropboxManager;
        googleHelper = app.driveManager;
        oneDriveHelper = app.oneDriveManager;
    }

    /**
     * Sends message 272: arg1 is a file count or -1 for account details; arg2 selects the kind as
     * used here (0 totals, 1 free space, 2 owner name, 4 file details); obj holds the value.
     */
    public final void postResult(int status, int infoId, Object object) {
        Message m = handler.obtainMessage(272);
        m.obj = object;
        m.arg1 = status;
        m.arg2 = infoId;
        m.sendToTarget();
    }

    @Override
    public final void run() {
        FileItem entry = this.entry;
        if ((entry == null) || (handler == null)) {
            releaseResources();
            return;
        }

        SizeCounter calculator = null;
        int type = entry.type;

        // Runs once; a failure in any login step releases resources and ends the thread before any
        // scan.
        do { /* login and prefetch user information */
            /* one attempt plus up to 15 retries */
            int retries = 15;

            if (type == 4) { /* google drive storage */
                com.google.api.services.drive.Drive drive = null;
                do {
                    drive = DriveHelper.acquireDrive(4, retryTask);
                } while ((drive == null) && (retries-- > 0));
                if (drive == null) {
                    releaseResources();
                    return;
                }
                // Set only after a drive was acquired, so a failed acquire releases nothing.
                googleStarted = true;

                About about = DriveHelper.getAbout();
                if (about == null) {
                    releaseResources();
                    return;
                }

                String userName = null;
                User user = about.getUser();
                if (user != null) {
                    userName = user.getDisplayName();
                }

                // Free space is limit minus usage, e.g. limit 100 and usage 30 give 70; a missing
                // or negative usage gives the full limit, and a missing or non-positive limit
                // gives -1.
                long freeSpace;
                About.StorageQuota quota = about.getStorageQuota();
                if (quota != null) {
                    Long limit = quota.getLimit();
                    Long used = quota.getUsage();
                    if ((limit != null) && (limit > 0)) {
                        freeSpace = ((used != null) && (used >= 0)) ? (limit - used) : limit;
                    } else {
                        freeSpace = -1;
                    }
                } else {
                    freeSpace = -1;
                }

                postResult(-1, 2, userName);
                postResult(-1, 1, freeSpace);
            } else if (type == 5) { /* one drive storage */
                IOneDriveClient client = null;
                do {
                    client = OneDriveManager.acquireClient(4, retryTask);
                } while ((client == null) && (retries-- > 0));
                if (client == null) {
                    cancelled = true;
                    releaseResources();
                    return;
                }
                oneDriveStarted = true;

                Drive drive = null;
                // With no shared client the request is skipped, drive stays null and the thread
                // stops.
                if (OneDriveManager.client != null) {
                    // The drive request completes through RequestCallback. Under OneDriveManager.lock
                    // this thread polls requestState every 10 ms until it leaves 0.
                    synchronized (OneDriveManager.lock) {
                        OneDriveManager.status = 0;
                        OneDriveManager.startTime = System.currentTimeMillis();
                        // login may have cleared the client while this thread waited for the lock
                        if (OneDriveManager.client == null) OneDriveManager.status = 2;
                        else OneDriveManager.client.getDrive().buildRequest().get(new RequestCallback(5));
                        /* wait for the callback, giving up after 10 seconds */
                        while (OneDriveManager.status == 0) {
                            // After 10 seconds the status becomes 3, and continue goes back to the
                            // loop test, which then ends the wait.
                            if (System.currentTimeMillis() - OneDriveManager.startTime > 10000) {
                                OneDriveManager.status = 3;
                                continue;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                            }
                        }
                        // Read while still holding the lock, after the callback or the timeout has
                        // changed status.
                        drive = OneDriveManager.drive;
                    }
                }
                if (drive == null) {
                    releaseResources();
                    return;
                }

                // Owner name and remaining quota both come from the fetched drive.
                postResult(-1, 2, drive.owner.user.displayName);
                postResult(-1, 1, drive.quota.remaining);
            } else if (type == 2) { /* box storage */
                BoxSession session = null;
                do {
                    session = BoxApi.acquireSession(4, retryTask);
                    // Stored on every attempt, so releaseResources sees the session whenever one
                    // was acquired.
                    boxSession = session;
                } while ((session == null) && (retries-- > 0));
                if (session == null) {
                    releaseResources();
                    return;
                }

                BoxUser user = session.getUser();
                String userName = user.getName();
                long totalSpace = user.getSpaceAmount(),
                        usedSpace = user.getSpaceUsed();

                postResult(-1, 2, userName);
                // Box reports total and used amounts; free space is their difference.
                postResult(-1, 1, (totalSpace - usedSpace));
            } else if (type == 3) { /* login to dropbox */
                DbxClientV2 dropboxClient = null;
                do {
                    dropboxClient = DropboxApi.acquireClient(3, retryTask);
                } while ((dropboxClient == null) && (retries-- > 0));
                if (dropboxClient == null) {
                    cancelled = true;
                    releaseResources();
                    return;
                }
                dropboxStarted = true;

                FullAccount info = null;
                SpaceUsage usage = null;
                DbxUserUsersRequests req = DropboxApi.getUserRequests();
                try { /* get account info, then usage info */
                    info = req.getCurrentAccount();
                    usage = req.getSpaceUsage();
                } catch (DbxApiException e) {
                    e.printStackTrace();
                } catch (DbxException e) {
                    e.printStackTrace();
                }

                if ((info == null) || (usage == null)) {
                    releaseResources();
                    return;
                }

                // Allocation comes from the individual or team variant; any other tag leaves it 0.
                long allocated = 0;
                SpaceAllocation spaceAllocation = usage.getAllocation();
                SpaceAllocation.Tag allocationTag = spaceAllocation.tag();
                if (allocationTag == SpaceAllocation.Tag.INDIVIDUAL) {
                    allocated = spaceAllocation.getIndividualValue().getAllocated();
                } else if (allocationTag == SpaceAllocation.Tag.TEAM) {
                    allocated = spaceAllocation.getTeamValue().getAllocated();
                }

                long usedSpace = usage.getUsed(),
                        freeSpace = allocated - usedSpace;

                postResult(-1, 2, info.getName().getDisplayName());
                // Negative free space is posted as 0, e.g. allocated 0 and used 5 give 0.
                postResult(-1, 1, (freeSpace > 0) ? freeSpace : 0);
            }
        } while (false);

        // Types 0 and 1 skip login and go straight to scanning; an unknown type breaks out, scans
        // nothing and only releases resources.
        do { /* display user information and collect file information */

            if (type == 0) {
                // Each type passes its own number to SizeCalculator; Google Drive alone uses
                // DriveFileScanner.
                calculator = new SizeCalculator(this, 3);
            } else if (type == 1) {
                calculator = new SizeCalculator(this, 2);
            } else if (type == 2) { /* box storage */
                calculator = new SizeCalculator(this, 0);
            } else if (type == 3) { /* dropbox storage */
                calculator = new SizeCalculator(this, 1);
            } else if (type == 4) { /* google drive storage */
                calculator = new DriveFileScanner(this);
            } else if (type == 5) { /* one drive storage */
                calculator = new SizeCalculator(this, 4);
            } else {
                break;
            }

            // measure is called on this thread, and the results are read only after it returns.
            calculator.measure(entry);
            // A cancelled scan posts no final total; DriveFileScanner also cancels after reporting
            // a single file.
            if (!cancelled) {
                postResult(calculator.getCount(), 0, calculator.getTotalSize());
            }

            break;
        } while (false);

        releaseResources();
    }
}
