// Stand-in for the OneDrive SDK's item request builders, working on a local folder: one builder
// names an item (an id plus an optional path below it) and what to do with it.
package com.onedrive.sdk.extensions;

import java.io.File;

public class ItemRequestBuilder {
    public final OneDriveClient client;
    public final String id;
    public String path = "";
    /** null for the item itself, else "children", "content", "copy", "createLink" or "createSession". */
    public String op;
    public String thumbnailSize;
    public String name;
    public ItemReference target;

    public ItemRequestBuilder(OneDriveClient client, String id) {
        this.client = client;
        this.id = id;
    }

    ItemRequestBuilder with(String op) {
        ItemRequestBuilder b = new ItemRequestBuilder(client, id);
        b.path = path;
        b.thumbnailSize = thumbnailSize;
        b.op = op;
        return b;
    }

    /** The file this builder names; throws a ClientException when it does not exist. */
    public File file() {
        File f = client.fileOf(id);
        if (path.length() == 0) return f;
        f = new File(f, path);
        if (!f.exists()) throw OneDriveClient.notFound(path);
        return f;
    }

    public ItemRequestBuilder getItemWithPath(String p) {
        ItemRequestBuilder b = with(null);
        String rel = p.startsWith("/") ? p.substring(1) : p;
        b.path = path.length() == 0 ? rel : path + "/" + rel;
        return b;
    }

    public ItemRequestBuilder getChildren() {
        return with("children");
    }

    public ItemRequestBuilder getContent() {
        return with("content");
    }

    public ItemRequestBuilder getThumbnails(String set) {
        // The set argument is ignored, unlike the SDK, which names that thumbnail set in the
        // request.
        return with(null);
    }

    /** "small", "medium" or "large". */
    public ItemRequestBuilder getThumbnailSize(String size) {
        ItemRequestBuilder b = with(null);
        b.thumbnailSize = size;
        return b;
    }

    public ItemRequestBuilder getCopy(String name, ItemReference parent) {
        ItemRequestBuilder b = with("copy");
        b.name = name;
        b.target = parent;
        return b;
    }

    public ItemRequestBuilder getCreateLink(String type) {
        ItemRequestBuilder b = with("createLink");
        b.name = type;
        return b;
    }

    public ItemRequestBuilder getCreateSession(ChunkedUploadSessionDescriptor descriptor) {
        // The descriptor is ignored here, whereas the SDK sends it with the create-session
        // request.
        return with("createSession");
    }

    public ItemRequest buildRequest() {
        return new ItemRequest(this);
    }
}
