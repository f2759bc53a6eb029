// Stand-in for the OneDrive SDK class ItemReference, working on a local folder.
package com.onedrive.sdk.extensions;

public class ItemReference {
    public String id;
    public String path;
}
