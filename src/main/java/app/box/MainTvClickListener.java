package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.pelneza.filemanagerex.MainTvActivity;

public final class MainTvClickListener implements View.OnClickListener {
    public final int action;
    public final MainTvActivity activity;

    public MainTvClickListener(MainTvActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainTvActivity host = this.activity;
        switch(this.action) {
            default:
                if(!NavLocation.isEmpty(host.currentPath)) {
                    host.showDialog(401);
                    host.bindNameValidator(host.nameEdit, 401, host.inputDialog, "");
                    return;
                }
                break;
            case 0:
                host.onPrepareOptionsMenu(host.optionsMenu);
                return;
            case 1:
                int[] dummy = MainTvActivity.BORDER_TABLE;
                try {
                    host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MainTvActivity.decodeBase64(""))));
                    return;
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                    try {
                        host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MainTvActivity.decodeBase64(""))));
                        return;
                    } catch(ActivityNotFoundException e2) {
                        e2.printStackTrace();
                        Toast.makeText(host, 2131820691, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            case 2:
                List<FileItem> items = host.visibleItems;
                if(items == null || items.isEmpty()) {
                    host.selectAllBox.setChecked(false);
                }
                if(host.selectAllBox.isChecked()) {
                    if(host.uiState < 303 || !host.selectedEntry.isSameAs(host.currentPath)) {
                        host.startSelectionMode();
                    }
                    host.selectedCount = host.visibleItems.size();
                    host.checkedCount = 0;

                    for(FileItem entry : host.visibleItems) {
                        host.checkedState.put(entry.sizeText, Boolean.TRUE);
                        if(entry.isFolder) {
                            ++host.checkedCount;
                        }
                    }

                    host.updateSelectionTitle();
                    host.actionMode.invalidate();
                    host.listAdapter.notifyDataSetChanged();
                    return;
                }

                host.exitSelectionMode();
                return;
            case 3:
                if(!host.hasNetwork) {
                    Toast.makeText(host, 2131820725, Toast.LENGTH_LONG).show();
                    return;
                } else if(host.billingManager.ready) {
                    host.dismissDialog(415);
                    host.billingManager.launchBillingFlow();
                    return;
                } else {
                    Toast.makeText(host, 2131820726, Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
