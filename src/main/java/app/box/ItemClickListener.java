/*
 * Opens the location behind a clicked list row by building a NavLocation from the row's FileItem
 * and navigating to it. Rows that report path ids use the parts-and-ids constructor, and other
 * rows use the plain path.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.view.View;
import android.widget.AdapterView;

import net.pelneza.filemanagerex.MainTvActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

  public final MainTvActivity activity;

  public ItemClickListener(MainTvActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    MainTvActivity activity = this.activity;
    // position indexes visibleRows, so that list has to match the rows the adapter shows.
    FileItem item = activity.visibleRows.get(position);
    String path = item.path;
    NavLocation newPath;
    if (item.hasPathIds()) {
      newPath = new NavLocation(item.type, item.pathParts, item.pathIds);
      activity.navigateTo(newPath, true);
    } else {
      newPath = new NavLocation(item.type, path);
      activity.navigateTo(newPath, true);
    }
  }
}
