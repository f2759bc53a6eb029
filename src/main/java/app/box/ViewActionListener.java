/*
 * Click handler shared by several views. The action id picks the branch and the target is cast to
 * what that branch expects: MainActivity for ids 0 to 3 and MaterialDatePicker for any other id.
 * The activity branches open the new-folder name dialog, launch a view intent with a fallback,
 * start the purchase flow, or toggle select-all over the displayed items.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.List;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;

public final class ViewActionListener implements View.OnClickListener {
	/**
	 * Typed as Object because this one class serves both activities and date pickers. An id that
	 * does not match its target fails the cast.
	 */
	public final Object target;
	public final int actionTypeId;

	public ViewActionListener(Object target, int actionId) {
		actionTypeId = actionId;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		MainActivity activity;

		switch (actionTypeId) {
			case 0:
				activity = (MainActivity) target;
				// The name dialog opens only when there is a current location. Name input is then
				// watched with an empty starting name.
				if (!NavLocation.isEmpty(activity.currentLocation)) {
					activity.showDialog(401);
					activity.watchNameInput(activity.nameEditor, 401, activity.nameDialog, "");
				}
				break;

			case 1:
				activity = (MainActivity) target;
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.decode(""))));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// The second intent is the fallback when no activity handles the first. If
					// both fail, a toast is shown.
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.decode(""))));
					} catch (ActivityNotFoundException e0) {
						e0.printStackTrace();
						Toast.makeText(activity, R.string.message_file_type_no_action, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 2:
				activity = (MainActivity) target;
				if (!activity.cloudReady) {
					Toast.makeText(activity, R.string.message_billing_pending, Toast.LENGTH_LONG).show();
				} else if (activity.premiumManager.ready) { // available
					activity.dismissDialog(415);
					activity.premiumManager.launchBillingFlow();
				} else {
					Toast.makeText(activity, R.string.message_already_purchased, Toast.LENGTH_LONG).show();
				}
				break;

			case 3:
				activity = (MainActivity) target;
				// An empty or null list forces the box off, so the deselect branch runs. The
				// select branch reads displayItems.size().
				if (activity.displayItems == null || activity.displayItems.isEmpty()) {
					activity.selectAllBox.setChecked(false);
				}
				if (activity.selectAllBox.isChecked()) { // 선택 모드 처리
					// Selection mode is restarted unless it is already active for this same
					// location.
					if (activity.uiMode < 303 || !activity.selectionSource.isSameAs(activity.currentLocation)) {
						activity.startSelectionMode();
					}
					activity.selectedCount = activity.displayItems.size();
					// checkedCount ends as the number of folders among the items. For example, 5
					// items with 2 folders give selectedCount 5 and checkedCount 2.
					activity.checkedCount = 0;
					for (final FileItem item : (List<FileItem>) activity.displayItems) {
						activity.selectionMap.put(item.id, true);
						if (item.isFolder) {
							activity.checkedCount++;
						}
					}
				    activity.updateSelectionTitle();
					activity.actionMode.invalidate();
					activity.fileGridAdapter.notifyDataSetChanged();
				} else { // deselect all
					activity.exitSelection();
				}
				break;

			default:
				MaterialDatePicker.g((MaterialDatePicker<?>) target, v);
				break;
		}
	}
}
