// Stand-in for the Box SDK class BoxSharedLink, working on a local folder: the link is the item's file URL.
package com.box.androidsdk.content.models;

public class BoxSharedLink {
    public enum Access { OPEN }

    public final String url;
    public final Access access;
    public final boolean canDownload;

    public BoxSharedLink(String url, Access access, boolean canDownload) {
        this.url = url;
        this.access = access;
        this.canDownload = canDownload;
    }

    public String getURL() {
        return url;
    }
}
