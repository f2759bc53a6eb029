/*
 * Immutable pair of a Box item and the display path it was reached under.
 */
package app.box;

import com.box.androidsdk.content.models.BoxItem;

public final class BoxItemPath {

    public final String  path;
    public final BoxItem item;

    public BoxItemPath(BoxItem item, String path) { 

    	this.item = item;
	    this.path = path;
    }
}
