/*
 * Writes zip entries into a Box or OneDrive folder tree during extraction. For each entry, the
 * caller's NavLocation holds the path segments and the ids known so far. accepts and matchesEntry
 * resolve the rest against a cache of PathNode children under root, create missing folders and
 * store the ids back into the location. extract then uploads the entry's stream into the folder
 * whose id sits second to last. All cloud calls go through the shared FileUnzipper, whose
 * cancelled flag is checked between steps.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import com.box.androidsdk.content.models.BoxEntity;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxIterator;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.generated.BaseItem;

import app.cloud.OneDriveManager;
import ralvorio.BoxApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Mode 0 talks to Box and every other mode to OneDrive. Resolved folders are cached under root, so
 * later entries reuse earlier lookups and creations.
 */
public final class BoxOneDriveEntryHandler implements EntryHandler {
    /**
     * Root of the folder cache; each node's children stay null until first listed, and every entry
     * handled by this instance shares the tree.
     */
    public final PathNode root;
    public final FileUnzipper provider;
    public final int mode;

    public BoxOneDriveEntryHandler(FileUnzipper provider, String rootName, String rootId, int mode) {
        this.mode = mode;
        this.provider=provider;
        this.root=new PathNode(rootName,rootId,true);
    }

    @Override public final boolean accepts(Object temp) {
        NavLocation ctx=(NavLocation) temp;
        switch (mode){
            case 0:
                // Resolving has a side effect: missing folders are created and ctx.ids is filled,
                // so accepting an entry also prepares its folders.
                return prepareBoxPath(ctx)!=null;
            default:
                return prepareOneDrivePath(ctx)!=null;
        }
    }

    @Override public final Object createTarget(NavLocation ctx) {
        switch (mode){
            case 0:
            case 1:
            default:
                // Every mode hands back the location itself, so ids stored by accepts or
                // matchesEntry stay with it for extract.
                return ctx;
        }
    }

    @Override public final boolean extract(ZipInputStream zin, Object temp, long size) {
        NavLocation ctx = (NavLocation) temp;
        switch (mode){
            case 0:{
                BoxApi boxApi = provider.boxApi;
                // Uploads only once every path segment has an id; the parent folder id is the
                // second-to-last entry. Otherwise this returns false.
                if (ctx.segments.length == ctx.ids.length) {
                    // With segments [R, a, f.txt] and ids [r, x, y], the file goes into folder x
                    // under the entry's own name.
                    return boxApi.uploadFile(ctx.getName(), zin, ctx.ids[ctx.ids.length - 2], new StreamCloseCallback(this, size, zin, 1)) != null;
                }
            }
            break;
            default:
                final OneDriveManager oneDriveApi = provider.oneDriveApi;

                if (ctx.segments.length == ctx.ids.length) {
                    // Known size: upload straight from the zip stream.
                    if (size >= 0) {
                        Item uploaded = oneDriveApi.uploadFile(ctx.getName(), size, zin, ctx.ids[ctx.ids.length - 2],  new StreamProgressCloser(this, zin, 2));
                        return uploaded != null;
                    }
                    // Unknown size: spool to a temp file first.
                    File tmp = FileUnzipper.copyToTempFile(provider, zin);
                    // Cancellation returns true rather than failure, after removing any temp file.
                    if (provider.cancelled) {
                        if (tmp != null) tmp.delete();
                        return true;
                    }
                    // A null temp file without a cancel means the copy failed.
                    if (tmp == null) return false;
                    try {
                        try (FileInputStream fis = new FileInputStream(tmp)) {
                            // The spooled file's length stands in for the unknown size.
                            Item uploaded = oneDriveApi.uploadFile(ctx.getName(), tmp.length(), fis, ctx.ids[ctx.ids.length - 2], new StreamProgressCloser(this, fis, 1));
                            return uploaded != null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        // The temp file is deleted on every path, including upload failure.
                        tmp.delete();
                    }
                }
                break;
        }
        // Reached for either service when the ids do not cover every segment.
        return false;
    }

    // Resolves the parent folders, then looks the file up among its siblings by name.
    @Override public final boolean matchesEntry(Object temp) {
        NavLocation ctx = (NavLocation) temp;
        String[] names = ctx.segments;
        String[] ids = ctx.ids;
        // When every segment already has an id, the file counts as existing without a lookup.
        if (names.length <= ids.length) return true;
        // The parent location gets the segments without the file name plus the known ids;
        // resolution stores its result in parent.ids, and ctx.ids is replaced only after the
        // parent resolves.
        NavLocation parent = new NavLocation(ctx.type, Arrays.copyOf(names, names.length - 1), ids);
        PathNode dir;
        switch (mode){
            case 0:
                dir = prepareBoxPath(parent);
                break;
            default:
                dir = prepareOneDrivePath(parent);
                break;
        }
        if (dir == null) return false;
        // pathIds is extended before the search, so on a miss its last slot stays null.
        ctx.ids = Arrays.copyOf(parent.ids, parent.ids.length + 1);
        // Children are fetched only when the folder has no cached list yet.
        if (dir.children == null && !(mode == 0 ? loadBoxChildren(dir) : loadOneDriveChildren(dir))) return false;
        String fileName = names[names.length - 1];
        // Unlike the folder search, this scans forward and accepts only non-folder children, so a
        // folder with the file's name is not a match.
        for (PathNode child : dir.children) {
            if (child.name.equals(fileName) && !child.folder) {
                ctx.ids[ctx.ids.length - 1] = child.id;
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the unresolved trailing segments, creating missing folders. It returns null on
     * cancel or failure and then leaves ctx.pathIds unchanged, since the ids are stored only at
     * the end.
     */
    public PathNode prepareBoxPath(NavLocation ctx) {
        // ids[k] belongs to segments[k], and resolution always starts at root. With segments [R,
        // a, b] and ids [r], missing is 2, and a then b are looked up under root.
        int missing = ctx.segments.length - ctx.ids.length;
        // copyOf pads the new slots with null; they are filled one segment at a time.
        String[] resolved = Arrays.copyOf(ctx.ids, ctx.segments.length);
        PathNode cur = root;
        for (int i = 0; i < missing; i++) {
            String seg = ctx.segments[ctx.ids.length + i];
            if (cur.children == null) {
                // A cancel is checked before each listing, not only after it.
                if (provider.cancelled || !loadBoxChildren(cur)) return null;
            }
            boolean found = false;
            // Searching from the end means a folder created during this run is found before an
            // older one with the same name.
            for (int j = cur.children.size() - 1; j >= 0; j--) {
                PathNode c = cur.children.get(j);
                if (seg.equals(c.name) && c.folder) { cur = c; resolved[ctx.ids.length + i] = c.id; found = true; break; }
            }
            if (!found) {
                if (provider.cancelled) return null;
                BoxEntity folder = provider.boxApi.createFolder(seg, cur.id);
                if (folder == null) return null;
                String id = folder.getId();
                PathNode child = new PathNode(seg, id, true);
                // The new folder is appended to the cached list, so later entries find it without
                // listing the folder again.
                cur.children.add(child);
                resolved[ctx.ids.length + i] = id;
                cur = child;
            }
        }
        ctx.ids = resolved;
        // cur is the node of the last segment, whose id is the last one in ctx.ids.
        return cur;
    }

    /**
     * Returns false if listing fails or is cancelled; a cancelled listing leaves a partial list
     * cached.
     */
    public boolean loadBoxChildren(PathNode node) {
        // A null iterator means the listing failed, and any cached list is kept.
        BoxIterator<BoxItem> it = provider.boxApi.listItems(node.id);
        if (it != null) {
            // An existing list object is emptied and refilled rather than replaced.
            if (node.children != null) {
                node.children.clear();
            } else {
                node.children = new ArrayList<>();
            }
            for (BoxItem item : it) {
                if (provider.cancelled) return false;
                node.children.add(new PathNode(item.getName(),item.getId(), item instanceof BoxFolder));
            }
            return true;
        }
        return false;
    }

    /**
     * Same walk as prepareBoxPath, with OneDrive listing and folder creation.
     */
    public PathNode prepareOneDrivePath(NavLocation ctx) {
        int missing = ctx.segments.length - ctx.ids.length;
        String[] resolved = Arrays.copyOf(ctx.ids, ctx.segments.length);
        PathNode cur = root;
        for (int i = 0; i < missing; i++) {
            String seg = ctx.segments[ctx.ids.length + i];
            if (cur.children == null) {
                if (provider.cancelled || !loadOneDriveChildren(cur)) return null;
            }
            boolean found = false;
            for (int j = cur.children.size() - 1; j >= 0; j--) {
                PathNode c = cur.children.get(j);
                if (seg.equals(c.name) && c.folder) { cur = c; resolved[ctx.ids.length + i] = c.id; found = true; break; }
            }
            if (!found) {
                // A cancel stops before the folder is created, and ctx.ids still holds its old
                // value.
                if (provider.cancelled) return null;
                BaseItem folder = provider.oneDriveApi.createFolder(seg, cur.id);
                if (folder == null) return null;
                PathNode child = new PathNode(seg, folder.id, true);
                cur.children.add(child);
                resolved[ctx.ids.length + i] = folder.id;
                cur = child;
            }
        }
        ctx.ids = resolved;
        return cur;
    }

    public boolean loadOneDriveChildren(PathNode node) {
        // Only the first page of children is read. When the item carries no children, the cached
        // list is kept as is, and the call returns true only if there is one.
        BaseItem item = provider.oneDriveApi.getItemWithChildren(node.id);
        if (item == null) return false;
        if (item.children != null) {
            if (node.children != null) {
                node.children.clear();
                node.children=null;
            }
            node.children = new ArrayList<>();
            List<Item> page = item.children.getCurrentPage();
            // A null page leaves an empty list, which still counts as loaded.
            if (page != null) {
                for (Item it : page) {
                    // Folder status comes from isFolder on each item, not from the name.
                    node.children.add(new PathNode(it.name, it.id, provider.oneDriveApi.isFolder(it)));
                }
            }
        }
        return node.children != null;
    }
}
