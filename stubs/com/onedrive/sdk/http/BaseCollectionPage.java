// Stand-in for the OneDrive SDK class BaseCollectionPage, working on a local folder: one page holds all entries.
package com.onedrive.sdk.http;

import java.util.List;

public class BaseCollectionPage<T> {
    public final List<T> page;

    public BaseCollectionPage(List<T> page) {
        this.page = page;
    }

    public List<T> getCurrentPage() {
        return page;
    }
}
