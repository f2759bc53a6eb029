package app.box;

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
    // position indexes visibleRows. Items with segments navigate by their parts and names, and all
    // other items by their path string.
    FileItem item = activity.visibleRows.get(position);
    String path = item.path;
    AuthContext newPath;
    if (item.hasSegments()) {
      newPath = new AuthContext(item.kind, item.pathParts, item.segmentNames);
      activity.navigateTo(newPath, true);
    } else {
      newPath = new AuthContext(item.kind, path);
      activity.navigateTo(newPath, true);
    }
  }
}
