// Stand-in for the OneDrive SDK class Permission, working on a local folder: a link naming the item.
package com.onedrive.sdk.extensions;

public class Permission {
    public SharingLink link;

    public static class SharingLink {
        public String type;
        public String webUrl;
    }
}
