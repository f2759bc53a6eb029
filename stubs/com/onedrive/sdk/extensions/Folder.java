// Stand-in for the OneDrive SDK class Folder (an item's folder facet), working on a local folder.
package com.onedrive.sdk.extensions;

public class Folder {
    public Integer childCount;
}
