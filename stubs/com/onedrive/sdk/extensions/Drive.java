// Stand-in for the OneDrive SDK class Drive, working on a local folder: the account folder's owner
// and the space left on its file system.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.generated.BaseItem;

public class Drive {
    public BaseItem.IdentitySet owner;
    public Quota quota;

    public static class Quota {
        public Long total;
        public Long remaining;
    }
}
