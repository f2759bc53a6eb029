/*
 * Handles a tap on a row's check box by updating the owning activity's selection state. That state
 * covers counts of selected items and of folders, a map from item id to checked flag, the
 * single-selection index and the select-all box. Kind 0 works on MainActivity and any other kind
 * on MainTvActivity, using the same steps. In MainActivity, a uiMode of 304 or higher tracks just
 * one selectedItem instead.
 */
package app.box;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.HashMap;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;

public final class SelectionClickListener implements View.OnClickListener {

	public final FileItem item;
	public final BaseAdapter adapter;
	public final CheckBox checkBox;
	public final int position;

	public final int kind;

	public SelectionClickListener(BaseAdapter adapter, CheckBox checkBox, FileItem item, int position, int kind) {

		this.kind = kind;
		this.adapter   = adapter;
		this.checkBox  = checkBox;
		this.item      = item;
		this.position  = position;
	}

	@Override
	public final void onClick(View v) {

		switch (kind) {

			case 0: {

				final FileListAdapter listAdapter = (FileListAdapter)adapter;
				final boolean checked = checkBox.isChecked();

				MainActivity act = (MainActivity)listAdapter.activity;

				// At uiMode 304 or above only selectedItem changes, and the grid adapter is
				// notified when an earlier item was already selected.
				if (act.uiMode >= 304) {

					if (checked) {

						boolean notify = act.selectedItem != null;

						act.selectedItem = item;

						if (notify) {

							act.fileGridAdapter.notifyDataSetChanged();
						}

					} else {

						act.selectedItem = null;
					}

					act.updateActionModeTitle();
					return;
				}

				final HashMap<String, Boolean> checkedMap = act.selectionMap;

				if (checked) {

					// Selection mode restarts when uiMode is below 303 or when the current
					// location differs from the one where selection began.
					if (act.uiMode < 303 || !act.selectionSource.isSameAs(act.currentLocation))
						act.startSelectionMode();

					act.selectedCount++;

					if (item.isFolder)
						act.checkedCount++;

				} else {

					act.selectedCount--;

					if (item.isFolder)
						act.checkedCount--;

					if (act.selectedCount == 0) {

						act.exitSelection();
						// Unchecking the last item leaves selection mode and returns before the
						// map update below.
						return;
					}
				}

				// Checked state is keyed by item.id.
				checkedMap.put(item.id, checked);

				// When one item is left after an uncheck, the scan finds the first id still marked
				// true; selecting rows 2 and 5 and then unchecking 2 sets selectedIndex to 5.
				if (act.selectedCount == 1) {

					if (!checked) {

						act.selectedIndex = 0;

						for (int i = 0; i < act.displayItems.size(); i++) {

							Boolean sel = checkedMap.get(((FileItem) act.displayItems.get(i)).id);

							if (sel != null && sel) {
								act.selectedIndex = i;
								break;
							}
						}

					} else {

						act.selectedIndex = position;
					}

				} else {

					// Whenever more than one item is selected, the index is 0.
					act.selectedIndex = 0;
				}

				act.selectAllBox.setChecked(act.selectedCount == act.displayItems.size());

				act.updateSelectionTitle();
				act.actionMode.invalidate();

				break;
			}

			// Runs the same steps on MainTvActivity fields, without the single-item uiMode branch.
			default: {

				final FileListAdapter listAdapter = (FileListAdapter)adapter;

				MainTvActivity act = (MainTvActivity)listAdapter.activity;

				final HashMap<String, Boolean> checkedMap = act.checkedState;

				boolean checked = checkBox.isChecked();

				if (checked) {

					if (act.uiState < 303 || !act.selectedEntry.isSameAs(act.currentPath))
						act.startSelectionMode();

					act.selectedCount++;

					if (item.isFolder)
						act.checkedCount++;

				} else {

					act.selectedCount--;

					if (item.isFolder)
						act.checkedCount--;

					if (act.selectedCount == 0) {

						act.exitSelectionMode();
						return;
					}
				}

				checkedMap.put(item.id, checked);

				if (act.selectedCount == 1) {

					if (!checked) {

						act.selectedPosition = 0;

						for (int i = 0; i < act.visibleItems.size(); i++) {

							Boolean sel = checkedMap.get(act.visibleItems.get(i).id);

							if (sel != null && sel) {
								act.selectedPosition = i;
								break;
							}
						}

					} else {

						act.selectedPosition = position;
					}

				} else {

					act.selectedPosition = 0;
				}

				act.selectAllBox.setChecked(act.selectedCount == act.visibleItems.size());

				act.updateSelectionTitle();
				act.actionMode.invalidate();
				break;
			}
		}
	}
}
