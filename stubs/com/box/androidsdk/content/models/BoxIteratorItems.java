// Stand-in for the Box SDK class BoxIteratorItems, working on a local folder: the items of one folder.
package com.box.androidsdk.content.models;

public class BoxIteratorItems extends BoxIterator<BoxItem> {
}
