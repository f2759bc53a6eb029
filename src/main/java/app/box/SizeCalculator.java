/*
 * Counts files and sums byte sizes under a FileItem for an InfoCollectorThread, sharing that
 * thread's cancelled flag, lastUpdate timestamp and postResult channel. mode picks the source, and
 * measure fetches the item and posts side details such as owner, share link or descriptive text.
 * For a folder, measure then recurses through a walk method; for a plain file or a failed lookup
 * it sets cancelled, which also stops any walk. The walks add to fileCount and, where sizes are
 * per file, to totalSize. They post progress as postResult(count, 0, size) at most once per 100
 * ms.
 */
package app.box;

import android.app.Activity;
import android.text.TextUtils;

import com.box.androidsdk.content.models.BoxCollaborationItem;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.generated.BaseItem;
import com.onedrive.sdk.http.BaseCollectionPage;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.cloud.OneDriveManager;
import document.DocumentNode;
import app.dropbox.DropboxApi;
import app.files.StorageProvider;
import ralvorio.BoxApi;

public final class SizeCalculator implements SizeCounter {

    /**
     * Shared with the walks: cancelled stops recursion, lastUpdate throttles progress posts and
     * postResult carries every result.
     */
    public final InfoCollectorThread state;
    /**
     * 0 is Box, 1 Dropbox, 2 document nodes, 3 local files and any other value OneDrive, as
     * dispatched in measure.
     */
    public final int mode;
    public long totalSize;
    public int fileCount;

    public SizeCalculator(InfoCollectorThread state, int mode) {
        this.mode = mode;
        this.state = state;
        this.totalSize = 0L;
        this.fileCount = 0;
    }

    @Override
    public final int getCount() {
        int count = 0;
        switch(this.mode) {
            case 0:
                count = this.fileCount;
                break;
            case 1:
                count = this.fileCount;
                break;
            case 2:
                count = this.fileCount;
                break;
            case 3:
                count = this.fileCount;
                break;
            default:
                count = this.fileCount;
        }

        return count;
    }

    @Override
    public final long getTotalSize() {
        // As with getCount, every case yields totalSize whatever the mode.
        long size = 0L;
        switch(this.mode) {
            case 0:
                size = this.totalSize;
                break;
            case 1:
                size = this.totalSize;
                break;
            case 2:
                size = this.totalSize;
                break;
            case 3:
                size = this.totalSize;
                break;
            default:
                size = this.totalSize;
        }

        return size;
    }

    @Override
    public final void measure(FileItem entry) {
        InfoCollectorThread task;
        DropboxApi dropboxManager;
        OneDriveManager oneDriveManager;
        switch(this.mode) {
            case 0:
                task = this.state;
                // For Box, totalSize starts at the entry's stored size and, for folders, is
                // replaced by the size the server reports; walkBoxFolder only counts files and
                // never adds to it.
                BoxApi boxManager = task.boxHelper;
                long size = entry.size;
                String boxId = entry.id;
                this.totalSize = size;
                BoxCollaborationItem boxItem = null;
                if(entry.isFolder) {
                    Long initialSize = Long.valueOf(size);
                    // The stored size is posted before the folder fetch, and posted again once the
                    // server's size is known.
                    task.postResult(this.fileCount, 0, initialSize);
                    // getClass() only dereferences the helper, so a null helper throws
                    // NullPointerException before the static call; the same pattern repeats below.
                    boxManager.getClass();
                    BoxFolder folder = BoxApi.getFolder(boxId);
                    boxItem = folder;
                    if(folder == null) {
                        task.cancelled = true;
                        return;
                    }
                    Long folderSize = folder.getSize();
                    this.totalSize = folderSize;
                    task.postResult(this.fileCount, 0, folderSize);
                } else {
                    boxManager.getClass();
                    boxItem = BoxApi.getFile(boxId);
                }

                // Only a failed file lookup can be null here, since a null folder already
                // returned.
                if(boxItem == null) {
                    task.cancelled = true;
                    return;
                } else {
                    // Count -1 with kind 2 carries the owner's name rather than a progress update.
                    task.postResult(-1, 2, boxItem.getOwnedBy().getName());
                    if(boxItem instanceof BoxFolder) {
                        this.walkBoxFolder((BoxFolder)boxItem);
                        return;
                    } else {
                        // A Box file has nothing to walk, so cancelled is set to end the
                        // collection.
                        task.cancelled = true;
                        return;
                    }
                }
            case 1:
                task = this.state;
                dropboxManager = task.dropboxHelper;
                String dropboxPath = entry.path;
                dropboxManager.getClass();
                // Dropbox sizes are summed from zero by walkDropboxEntry; totalSize is not preset
                // from the entry.
                Metadata metadata = DropboxApi.getMetadata(dropboxPath, true);

                if(metadata == null) {
                    task.cancelled = true;
                    return;
                } else if(metadata instanceof FileMetadata) {
                    String filePath = entry.path;
                    dropboxManager.getClass();
                    String sharedLink = DropboxApi.getSharedLink(filePath);
                    if(!TextUtils.isEmpty(sharedLink)) {
                        task.postResult(-1, 3, sharedLink);
                    }

                    dropboxManager.getClass();
                    String info = DropboxApi.buildPhotoInfo(task.activity, (FileMetadata)metadata);
                    if(!TextUtils.isEmpty(info)) {
                        task.postResult(-1, 4, info);
                    }

                    task.cancelled = true;
                    return;
                } else {
                    this.walkDropboxEntry(metadata);
                    return;
                }
            case 2:
                DocumentNode[] nodes = entry.segments;
                // The last segment is the node the entry points at; with no segments there is
                // nothing to walk.
                if(nodes != null && nodes.length != 0) {
                    this.walkDocumentNode(nodes[nodes.length - 1]);
                    return;
                } else {
                    this.state.cancelled = true;
                    return;
                }
            case 3:
                File file = new File(entry.path);
                // Only an existing directory is walked; a plain or missing file sets cancelled.
                if(file.exists() && file.isDirectory()) {
                    this.walkLocalFile(file);
                    return;
                } else {
                    this.state.cancelled = true;
                    return;
                }
            default:
                task = this.state;
                oneDriveManager = task.oneDriveHelper;
                String itemId = entry.id;
                oneDriveManager.getClass();
                Item oneDriveItem = OneDriveManager.getItem(itemId);
                if(oneDriveItem == null) {
                    task.cancelled = true;
                    return;
                } else {
                    // OneDrive posts the creator's display name as kind 2 and a newly created
                    // share link as kind 3 before choosing between folder and file.
                    task.postResult(-1, 2, oneDriveItem.createdBy.user.displayName);
                    String shareId = entry.id;
                    oneDriveManager.getClass();
                    String link = OneDriveManager.createShareLink(shareId);
                    if(!TextUtils.isEmpty(link)) {
                        task.postResult(-1, 3, link);
                    }

                    oneDriveManager.getClass();
                    if(OneDriveManager.isFolder(oneDriveItem)) {
                        // As with Box, the folder's reported size becomes totalSize and the walk
                        // only adds to fileCount.
                        Long itemSize = oneDriveItem.size;
                        task.postResult(this.fileCount, 0, itemSize);
                        this.totalSize = oneDriveItem.size;
                        this.walkOneDriveItem(oneDriveItem);
                        return;
                    } else {
                        Activity host = task.activity;
                        oneDriveManager.getClass();
                        String description = OneDriveManager.describeItem(host, oneDriveItem);
                        if(!TextUtils.isEmpty(description)) {
                            task.postResult(-1, 4, description);
                        }

                        task.cancelled = true;
                    }
                }
        }

    }

    /**
     * Recurses depth first, fetching each subfolder by id and skipping a null fetch. cancelled is
     * checked on entry to each folder, not per child.
     */
    public final void walkBoxFolder(BoxFolder folder) {
        if(folder != null) {
            final InfoCollectorThread task = this.state;
            if(!task.cancelled) {
                for (BoxItem next : folder.getItemCollection()) {
                    final BoxItem object = next;
                    if (object instanceof BoxFolder) {
                        BoxApi boxManager = task.boxHelper;
                        String id = object.getId();
                        boxManager.getClass();
                        walkBoxFolder(BoxApi.getFolder(id));
                    } else {
                        ++this.fileCount;
                        // Posts are throttled: with lastUpdate at 1000, a file counted at 1050
                        // posts nothing, and one at 1101 posts and moves lastUpdate to 1101. The
                        // walk itself may therefore leave the final count unposted.
                        long curTime = System.currentTimeMillis();
                        if (curTime - task.lastUpdate > 100L) {
                            task.lastUpdate = curTime;
                            Long totalSize = this.totalSize;
                            task.postResult(this.fileCount, 0, totalSize);
                        }
                    }
                }

            }
        }
    }

    public final void walkDocumentNode(DocumentNode node) {
        InfoCollectorThread task = this.state;
        if(!task.cancelled) {
            if(node.exists()) {
                if(node.isDirectory()) {
                    DocumentNode[] children = node.listChildren();
                    int length = children.length;

                    for(int i = 0; i < length; ++i) {
                        DocumentNode child = children[i];
                        this.walkDocumentNode(child);
                    }
                } else {
                    // Size is read from the provider's _size column, counting 0 when it is absent.
                    long size = StorageProvider.queryLong(node.activity, node.uri, "_size", 0L);
                    this.totalSize += size;
                    ++this.fileCount;
                    long nowTime = System.currentTimeMillis();
                    if(nowTime - task.lastUpdate > 100L) {
                        task.lastUpdate = nowTime;
                        task.postResult(this.fileCount, 0, this.totalSize);
                    }
                }
            }
        }

    }

    public final void walkDropboxEntry(Metadata entry) {
        InfoCollectorThread infoCollectorThread = this.state;
        DropboxApi helper = infoCollectorThread.dropboxHelper;
        if(!infoCollectorThread.cancelled) {
            if(entry != null) {
                if(entry instanceof FolderMetadata) {
                    String folderPath = entry.getPathLower();

                    helper.getClass();
                    // Pages are fetched with listFolderContinue while getHasMore is true, each
                    // appended into the first result's list before any child is walked.
                    ListFolderResult result = DropboxApi.listFolder(folderPath);
                    if(result == null) {
                        infoCollectorThread.cancelled = true;
                    } else {
                        List<Metadata> entries = result.getEntries();

                        while(result.getHasMore()) {
                            helper.getClass();
                            result = DropboxApi.listFolderContinue(result);
                            entries.addAll(result.getEntries());
                        }

                        for(Metadata child : entries) {
                            this.walkDropboxEntry(child);
                        }

                        // Clearing drops the accumulated listing once every child has been walked.
                        entries.clear();
                    }
                } else {
                    // Any entry that is not FolderMetadata is cast to FileMetadata and adds its
                    // size.
                    FileMetadata fileEntry = (FileMetadata)entry;
                    this.totalSize += fileEntry.getSize();
                    ++this.fileCount;
                    long nowTime = System.currentTimeMillis();
                    if(nowTime - infoCollectorThread.lastUpdate > 100L) {
                        infoCollectorThread.lastUpdate = nowTime;
                        Long totalSize = this.totalSize;
                        infoCollectorThread.postResult(this.fileCount, 0, totalSize);
                    }
                }
            }
        }

    }

    public final void walkOneDriveItem(Item item) {
        InfoCollectorThread infoCollectorThread = this.state;
        OneDriveManager manager = infoCollectorThread.oneDriveHelper;
        if(!infoCollectorThread.cancelled) {
            // Items with a deleted facet are skipped entirely.
            if(item.deleted == null) {
                manager.getClass();
                if(!OneDriveManager.isFolder(item)) {
                    ++this.fileCount;
                    long nowTime = System.currentTimeMillis();
                    if(nowTime - infoCollectorThread.lastUpdate > 100L) {
                        infoCollectorThread.lastUpdate = nowTime;
                        Long totalSize = this.totalSize;
                        infoCollectorThread.postResult(this.fileCount, 0, totalSize);
                    }
                } else {
                    String itemId = item.id;
                    manager.getClass();
                    // Folders are re-fetched with their children, and the items in the returned
                    // current page are walked.
                    BaseItem folder = OneDriveManager.getItemWithChildren(itemId);
                    if(folder != null) {
                        BaseCollectionPage childPage = folder.children;
                        if(childPage != null) {
                            List itemList = childPage.getCurrentPage();
                            if(itemList != null) {
                                Iterator entryIterator = itemList.iterator();

                                while(entryIterator.hasNext()) {
                                    Item entryItem = (Item)entryIterator.next();
                                    this.walkOneDriveItem(entryItem);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    public final void walkLocalFile(File file) {
        InfoCollectorThread task = this.state;
        if(!task.cancelled) {
            if(file.exists()) {
                if(file.isDirectory()) {
                    // listFiles returns null when the directory cannot be read, in which case it
                    // contributes nothing.
                    File[] children = file.listFiles();
                    if(children != null) {
                        File[] childrenCopy = children;
                        int childCount = children.length;

                        for(int i = 0; i < childCount; ++i) {
                            File child = childrenCopy[i];
                            this.walkLocalFile(child);
                        }
                    }
                } else {
                    // Local sizes come from File.length and are added per file.
                    this.totalSize += file.length();
                    ++this.fileCount;
                    long nowTime = System.currentTimeMillis();
                    if(nowTime - task.lastUpdate > 100L) {
                        task.lastUpdate = nowTime;
                        long totalTemp = this.totalSize;
                        task.postResult(this.fileCount, 0, totalTemp);
                    }
                }
            }
        }
    }
}
