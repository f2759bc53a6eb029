// Stand-in for the OneDrive SDK's drive request builder, working on a local folder.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.generated.BaseItem;

import java.util.concurrent.Callable;

public class DriveRequestBuilder {
    public final OneDriveClient client;

    public DriveRequestBuilder(OneDriveClient client) {
        this.client = client;
    }

    public ItemRequestBuilder getItems(String id) {
        return new ItemRequestBuilder(client, id);
    }

    public ItemRequestBuilder getRoot() {
        return new ItemRequestBuilder(client, OneDriveClient.ROOT_ID);
    }

    public DriveRequest buildRequest() {
        return new DriveRequest();
    }

    public class DriveRequest {
        /** The account folder's owner and the space left on its file system. */
        public void get(ICallback<Drive> callback) {
            client.run(new Callable<Drive>() {
                public Drive call() {
                    Drive drive = new Drive();
                    drive.owner = new BaseItem.IdentitySet();
                    drive.owner.user = new BaseItem.Identity();
                    drive.owner.user.displayName = OneDriveClient.ownerName(client.root);
                    drive.quota = new Drive.Quota();
                    // Both figures come from the file system that holds the root folder, so they
                    // count other files there too, unlike the service's per-drive quota.
                    drive.quota.total = client.root.getTotalSpace();
                    drive.quota.remaining = client.root.getUsableSpace();
                    return drive;
                }
            }, callback);
        }
    }
}
