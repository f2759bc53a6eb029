// Stand-in for the OneDrive SDK class Item, working on a local folder.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.generated.BaseItem;

public class Item extends BaseItem {
}
