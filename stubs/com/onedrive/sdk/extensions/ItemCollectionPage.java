// Stand-in for the OneDrive SDK class ItemCollectionPage, working on a local folder.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.http.BaseCollectionPage;

import java.util.List;

public class ItemCollectionPage extends BaseCollectionPage<Item> {
    public ItemCollectionPage(List<Item> page) {
        super(page);
    }
}
